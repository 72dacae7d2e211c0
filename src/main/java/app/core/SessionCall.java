package app.core;

import android.os.Bundle;

/**
 * Applies a state bundle from the asset-pack service to the session it names ("session_id",
 * "status"): true when that session's status changed.
 */
public final class SessionCall implements ResultSupplier<Boolean> {
    public final SessionHolder sessionHolder;
    public final Bundle bundle;
    public final int kind;

    public SessionCall(SessionHolder sessionHolder, Bundle bundle, int kind) {
        this.sessionHolder = sessionHolder;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override
    public Boolean get() {
        PackSession session = sessionHolder.sessions.get(bundle.getInt("session_id"));
        int status = bundle.getInt("status");
        if (session == null || session.packState.status == status) {
            return false;
        }
        session.packState.status = status;
        return true;
    }
}
