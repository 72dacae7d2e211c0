/*
 * Runnable with two modes set by whichever constructor is used. Kind 0 calls zzL on the zzj target
 * with the stored context and a fixed string. Kind 1 runs a SessionCall for the bundle under the
 * session holder's lock and, only when it yields true, posts a StateUpdateTask for the pack state
 * to the hub's handler, then calls refresh on the service provider's instance.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.play.core.assetpacks.AssetPackState;

public final class DeferredTask implements Runnable {
    public final Object bundle;
    public final Object packState;
    public final int kind;

    public DeferredTask(PackStateHub target, Bundle bundle, AssetPackState packState) {
        this.kind = 1;
        this.target = target;
        this.bundle = bundle;
        this.packState = packState;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((zzj) target).zzL((Context) bundle, (String) packState);
                return;
            default:
                PackStateHub target = (PackStateHub) this.target;
                Bundle bundle = (Bundle) this.bundle;
                AssetPackState packState = (AssetPackState) this.packState;
                SessionHolder session = target.sessionHolder;
                // A false result ends the run with no update posted and no refresh.
                if (((Boolean) session.runLocked(new SessionCall(session, bundle, 0))).booleanValue()) {
                    target.handler.post(new StateUpdateTask(target, packState));
                    target.serviceProvider.get().refresh();
                    return;
                }
                return;
        }
    }

    public final Object target;

    public DeferredTask(zzj target, Context context) {
        this.kind = 0;
        this.target = target;
        this.bundle = context;
        this.packState = "admob";
    }
}
