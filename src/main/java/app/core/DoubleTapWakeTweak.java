/*
 * Supplies its base class with two candidate sysfs paths, the script name 99_at_doubletap and a
 * true single-write flag.
 */
package app.core;

import android.content.Context;

public class DoubleTapWakeTweak extends ControlBase {
	
	public final static String []paths = { "/sys/android_touch/doubletap2wake", "/sys/android_key/doubletap2wake" };
	
	public DoubleTapWakeTweak(Context ctx) {
		super(ctx);
	}

	@Override
	public String []getPaths() {
		return paths;
	}

	@Override
	public String getScriptName() {
		return "99_at_doubletap";
	}

	@Override
	public boolean usesSingleWrite() {
		return true;
	}
}
