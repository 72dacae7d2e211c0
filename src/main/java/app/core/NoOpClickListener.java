/*
 * Dialog click listener that does nothing. The shared INSTANCE serves any button that needs no
 * action of its own.
 */
package app.core;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final DialogInterface.OnClickListener INSTANCE = new NoOpClickListener();
    @Override
    public final void onClick(DialogInterface _d, int _i) {
    }
}
