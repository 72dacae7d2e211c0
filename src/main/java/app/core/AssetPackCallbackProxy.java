/*
 * Client-side proxy for the asset pack extraction callback binder interface. sendResult marshals a
 * Bundle and sends it through the base proxy.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AssetPackCallbackProxy extends BinderProxy {
    public AssetPackCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback");
    }

    public final void sendResult(Bundle bundle) throws RemoteException {
        Parcel a = newParcel();
        // The 1 marks a non-null bundle ahead of its contents. The call goes out with transaction
        // code 3.
        a.writeInt(1);
        bundle.writeToParcel(a, 0);
        transactAndRecycle(3, a);
    }
}
