/*
 * Declares how GpuItem shortcuts are listed, checked for requirements, started for a result, and
 * turned into a result intent.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShortcutHandler {
	boolean startActivityForResult(Activity activity, GpuItem obj);
	
	GpuItem[] getAllShortcuts();

	Intent getIntentForResult(Context context, GpuItem obj, int code, Intent intent, int result, int notification);

	boolean isRequirementFullfilled(Context context, GpuItem obj);
}
