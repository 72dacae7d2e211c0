package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The asset packs' download sessions by id, over the storage that holds their files. Session
 * work runs under the holder's lock.
 */
public final class SessionHolder {
    public final com.google.android.play.core.assetpacks.b storage;
    public final Map<Integer, PackSession> sessions = new HashMap<>();

    public SessionHolder(com.google.android.play.core.assetpacks.b storage) {
        this.storage = storage;
    }

    /** Throws ErrorCodeException for an id with no session. */
    public PackSession getSession(int sessionId) {
        PackSession session = sessions.get(sessionId);
        if (session == null) {
            throw new ErrorCodeException(String.format("Could not find session %d while trying to get it", sessionId), sessionId);
        }
        return session;
    }

    public synchronized <T> T runLocked(ResultSupplier<T> work) {
        return work.get();
    }
}
