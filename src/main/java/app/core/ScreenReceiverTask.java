/*
 * Calls onCreate on every screen-receiver callback in doInBackground, then onDestroy2 on each in
 * onPostExecute, both with the same context.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

public class ScreenReceiverTask extends BackgroundTask2<Void, Void, Void> {
    public final Context context;
    /**
     * Copied from the receiver's callback list at construction, so callbacks added or removed
     * later do not affect this run.
     */
    public ArrayList<ContextCallbacks> callbacks = new ArrayList<>(lib3c_screen_receiver.callbacks);

    public ScreenReceiverTask(lib3c_screen_receiver owner, Context ctx) {
        super(10);
        context = ctx;
    }

    @Override
    public Void doInBackground(Void... voids) {
        for (ContextCallbacks callback : callbacks) {
            callback.onCreate(context);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void r) {
        for (ContextCallbacks callback : callbacks) {
            callback.onDestroy2(context);
        }
    }
}
