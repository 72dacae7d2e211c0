// Stand-in for Play Core's link to the asset-pack service (named h in the app's shrunk build). With
// no Play Store to tell, a module's status is only logged.
package com.google.android.play.core.assetpacks;

import android.util.Log;

import app.core.PackOperationException;

public class h {
    public static final b.PlayLog g_2 = b.c;

    public void f(int sessionId, String moduleName, int status) throws PackOperationException {
        Log.i("AssetPackService", "session " + sessionId + " module " + moduleName + " status " + status);
    }
}
