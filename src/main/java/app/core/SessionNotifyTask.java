/*
 * Task that tells the remote service a session failed, sending the session id in a bundle along
 * with the package name and version info.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;

public final class SessionNotifyTask extends SafeRunnable {
    public final SessionHolder2 session;
    public final int sessionId;
    public final ResultCallback2 callback;

    public SessionNotifyTask(SessionHolder2 session, ResultCallback2 task, int i, ResultCallback2 resultCallback2) {
        super(task);
        this.session = session;
        this.sessionId = i;
        this.callback = resultCallback2;
    }

    @Override
    public final void execute() {
        try {
            SessionHolder2 session = this.session;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", this.sessionId);
            // The reply goes to a SessionCallback bound to the same session and callback, with 3
            // as its argument.
            session.connection.service.notifySessionFailed(session.packageName, bundle, SessionHolder2.versionInfo(), new SessionCallback(this.session, this.callback, 3));
        } catch (RemoteException e) {
            SessionHolder2.logger.error(e, "notifySessionFailed");
        }
    }
}
