package app.core;

import android.os.Binder;

/**
 * The binder the asset-pack service answers a session call on: the session's holder, the call's
 * pending result and which call it was.
 */
public final class SessionCallback extends Binder {
    public final SessionHolder2 holder;
    public final ResultCallback2 callback;
    public final int kind;

    public SessionCallback(SessionHolder2 holder, ResultCallback2 callback, int kind) {
        this.holder = holder;
        this.callback = callback;
        this.kind = kind;
    }
}
