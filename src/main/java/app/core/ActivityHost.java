/*
 * Abstracts the hosting screen so callers can close, refresh, query or notify it.
 */
package app.core;

import android.content.Context;

public interface ActivityHost {
    void dismiss();

    Context getApplicationContext();

    boolean isFinishing();

    void refresh();

    void handleEvent(BooleanCallbackBase callback);
}
