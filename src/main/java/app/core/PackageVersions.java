/*
 * Looks up an installed package's versionName through the shared application context, and returns
 * an empty string when there is no context or the lookup throws anything.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageVersions 
{
	public static String getVersionName(final String packageName) {
		if (AppContext.appContext == null) return "";
		try {
			return AppContext.appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			AppContext.logError("h", "getVersion NameNotFoundException : " + ex.getMessage());
		} catch (Exception e0) {
			AppContext.logError("h", "getVersion: " + e0.getMessage());
		} catch (Throwable ex2) {
			AppContext.logError("h", "throwable");
		}
		return "";
	}
}
