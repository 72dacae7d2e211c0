/*
 * Picks a boot-script directory once and shares it across all configs, and gives each instance the
 * path of its 99_at_gpu script in that directory.
 */
package app.core;

import android.content.Context;

public abstract class ConfigBase {
	public static String scriptDir = null;
	public static Boolean rootAvailable = false;
	/**
	 * Computed on the first call and cached; /su/su.d/ wins when it exists, which also sets
	 * rootAvailable.
	 */
	public static String getScriptDir() {
		if (scriptDir == null) {
			// prefer su.d when it exists
			if (PathFiles.fromPath("/su/su.d").exists()) {
				scriptDir = "/su/su.d/";
				rootAvailable = true;
			}
			else {
				scriptDir = "/system/etc/init.d/";
				rootAvailable = false;
			}
		}
		return scriptDir;
	}
	public static final Object lock = new Object();
	public String scriptPath;
	public Context context;

	public ConfigBase(Context ctx) {
		context = ctx;
		scriptPath = getScriptDir() + "99_at_gpu";
	}
}
