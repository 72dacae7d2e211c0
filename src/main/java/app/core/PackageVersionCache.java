/*
 * Reads the app's own version code from the package manager on the first request and caches it,
 * with -1 meaning not yet read.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageVersionCache {
    public static final Logger LOG = new Logger("PackageStateCache");
    public final Context context;
    public int cachedVersion = -1;

    public PackageVersionCache(Context context) {
        this.context = context;
    }

    public final synchronized int getVersionCode() {
        if (this.cachedVersion == -1) {
            try {
                String packageName = this.context.getPackageName();
                this.cachedVersion = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException unused) {
                LOG.error("The current version of the app could not be retrieved");
            }
        }
        return this.cachedVersion;
    }
}
