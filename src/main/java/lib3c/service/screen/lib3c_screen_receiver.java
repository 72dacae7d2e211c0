/*
 * Keeps one receiver, registered at run time, for all callers through static lists. register and
 * unregister keep the lists and the registration in step. onReceive records the screen state,
 * which lib3c_profile_service reads to choose a profile's settings, and then hands the work to a
 * background task.
 */
package lib3c.service.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.core.ContextCallbacks;
import app.core.ScreenListenersTask;
import app.core.ScreenReceiverTask;

import java.util.ArrayList;

/**
 * Screen on and off, which only a receiver registered at run time hears. While anything listens
 * it is registered with the application context: screen off gives each listener onPause (in the
 * background) then onResume; screen on gives each callback onCreate (in the background) then
 * onDestroy2.
 */
public class lib3c_screen_receiver extends BroadcastReceiver {
    public static final ArrayList<ContextCallbacks> listeners = new ArrayList<>();
    public static final ArrayList<ContextCallbacks> callbacks = new ArrayList<>();
    /**
     * Starts true, so readers see the screen as on until the first screen-off broadcast arrives.
     */
    public static boolean screenOn = true;
    /**
     * The one registered receiver, or null; the synchronized static methods guard it so it is
     * never registered twice.
     */
    private static lib3c_screen_receiver registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("3c.screen", "Screen " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The flag is set before the task starts, so the task already sees the new state.
            screenOn = false;
            new ScreenListenersTask(this, context).execute();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
            new ScreenReceiverTask(this, context).execute();
        }
    }

    public static synchronized void register(Context context, ContextCallbacks callback) {
        // The contains checks keep each callback in each list only once, however often it
        // registers.
        if (!listeners.contains(callback)) listeners.add(callback);
        if (!callbacks.contains(callback)) callbacks.add(callback);
        // Only the first registration creates a receiver. It is registered on the application
        // context so that it does not depend on the caller's lifetime.
        if (registered == null) {
            registered = new lib3c_screen_receiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.getApplicationContext().registerReceiver(registered, filter);
        }
    }

    public static synchronized void unregister(Context context, ContextCallbacks callback) {
        listeners.remove(callback);
        callbacks.remove(callback);
        // Removing a callback that was never added does no harm; the receiver is dropped once
        // listeners is empty.
        if (registered != null && listeners.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    /**
     * Same as register: the listener joins both lists.
     */
    public static void addListener(Context context, ContextCallbacks listener) {
        register(context, listener);
    }

    public static void removeListener(Context context, ContextCallbacks listener) {
        unregister(context, listener);
    }
}
