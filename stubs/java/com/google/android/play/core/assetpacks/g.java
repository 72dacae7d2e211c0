// Stand-in for Play Core's asset-pack status helper (named g in the app's shrunk build).
package com.google.android.play.core.assetpacks;

public final class g {
    public static final int FAILED = 5;
    public static final int CANCELED = 6;

    /** Whether a session with this status has ended: completed, failed or canceled. */
    public static boolean f(int status) {
        return status == AssetPackState.COMPLETED || status == FAILED || status == CANCELED;
    }
}
