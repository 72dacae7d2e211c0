/*
 * Package-manager and app-ops helpers. One looks up an installed app's info, and the other checks
 * whether this app may read usage statistics.
 */
package app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class PackageUtils {

    public static final int DEFAULT_MODE = 0; /* AppOpsManager.MODE_ALLOWED */

    /**
     * Returns null when no package of that name is installed.
     */
    public static ApplicationInfo getApplicationInfo2(Context c, String packagename) {
        PackageManager pm = c.getPackageManager();

        ApplicationInfo packageInfo;
        try {
            packageInfo = pm.getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo;
    }

    public static boolean hasUsageStatsAccess(Context context) {
        // The usage-stats app-op exists from API 21, so older devices get false.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        boolean granted = false;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Check if the permission is granted by checking AppOpsManager.
        int mode = DEFAULT_MODE;
        // Without an AppOpsManager the mode stays 0, so access is reported as granted.
        if (appOps != null) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        }
        Log.d("3c.apps", "Stat granted: " + (mode == AppOpsManager.MODE_ALLOWED));
        // Only the allowed mode grants access; AppOpsManager.MODE_DEFAULT, MODE_IGNORED and
        // MODE_ERRORED all give false.
        if (mode == DEFAULT_MODE) {
            granted = true;
        }
        return granted;
    }
}
