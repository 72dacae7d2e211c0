/*
 * Copies the screen receiver's static listener list at construction, then calls onPause on every
 * copied listener in the background step and onResume on every one in the post-execute step, both
 * with the stored context.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import lib3c.service.screen.lib3c_screen_receiver;

public class ScreenListenersTask extends BackgroundTask2 {
    public final Context context;
    public ArrayList<ContextCallbacks> listeners;

    public ScreenListenersTask(final lib3c_screen_receiver ignoredReceiver, final Context context) {
        super(10);
        // The copy keeps later changes to the shared list out of this run, so both passes visit
        // the same listeners.
        this.listeners = new ArrayList<>(lib3c_screen_receiver.listeners);
        this.context = context;
    }

    @Override
    public Object doInBackground(final Object[] array) {
        final Iterator<ContextCallbacks> listeners = this.listeners.iterator();
        while (listeners.hasNext()) {
            listeners.next().onPause(this.context);
        }
        return null;
    }

    @Override
    public void onPostExecute(final Object v) {
        for (ContextCallbacks x : this.listeners) {
            x.onResume(this.context);
        }
    }
}
