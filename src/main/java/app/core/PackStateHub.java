package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Brings asset-pack state changes to the main thread, over the download sessions.
 */
public final class PackStateHub {
    public final SessionHolder sessionHolder;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PackStateHub(SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }
}
