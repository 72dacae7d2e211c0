package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of the asset-pack service: it is told when a download session failed.
 */
public interface RemoteService extends IInterface {
    void notifySessionFailed(String packageName, Bundle session, Bundle versionInfo, SessionCallback callback) throws RemoteException;
}
