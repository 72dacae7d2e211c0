/*
 * Turns a connection outcome, received on a binder thread as an error code plus an optional extras
 * bundle, into a ConnectionResult passed to the subclass through onComplete. Subclasses supply
 * hasResolution, which decides the zero-code path, and onComplete; onStart does nothing, and both
 * it and onResult are final so this flow cannot be overridden.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.annotation.BinderThread;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

public abstract class ConnectionFailureTask extends GmsClientCallback {
    @Nullable
    public final Bundle extras;
    public final int errorCode;
    public final com.google.android.gms.common.internal.a client;

    @BinderThread
    public ConnectionFailureTask(final com.google.android.gms.common.internal.a client, final int errorCode, final Bundle extras) {
        super(client, Boolean.TRUE);
        this.client = client;
        this.errorCode = errorCode;
        this.extras = extras;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResult(final Object ignored) {
        ConnectionResult result;
        // Code 0 ends quietly when hasResolution is true; otherwise it is reported as result code
        // 8 with no intent.
        if (errorCode == 0) {
            if (this.hasResolution()) {
                return;
            }
            com.google.android.gms.common.internal.a.zzi(this.client, 1, null);
            result = new ConnectionResult(8, null);
        } else {
            com.google.android.gms.common.internal.a.zzi(this.client, 1, null);
            final Bundle extras = this.extras;
            PendingIntent pendingIntent = null;
            if (extras != null) {
                // A missing bundle or key leaves the intent null, so the result then carries only
                // the error code.
                pendingIntent = extras.getParcelable("pendingIntent");
            }
            result = new ConnectionResult(this.errorCode, pendingIntent);
        }
        this.onComplete(result);
    }

    public abstract boolean hasResolution();

    public abstract void onComplete(ConnectionResult result);
}
