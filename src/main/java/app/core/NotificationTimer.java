/*
 * Runs a repeating timer that posts status-notification work at an interval taken from
 * preferences, using one static instance guarded by lock. start creates or reuses the instance,
 * registers it with the screen receiver, and schedules run on a Handler. It does not schedule when
 * there are no notifications, or when the screen is off and no standby interval is set. run
 * launches a StatusNotifyTask for the pending list and reposts itself while handler and instance
 * are both set, so stop ends the loop by clearing them. refresh compares current preferences with
 * the running state and either keeps going with an updated list or stops and starts again.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Objects;

import lib3c.service.screen.lib3c_screen_receiver;

public class NotificationTimer implements Runnable, ContextCallbacks {
    @SuppressLint("StaticFieldLeak")
    public static NotificationTimer instance = null;
    public static final Object lock = new Object();
    public final NotificationCanceller notifier = new NotificationCanceller();
    public Handler handler;
    public Context appContext;
    public ArrayList<ConfigEntry> pendingNotifications = new ArrayList<>();
    public int intervalMillis = 0;
    public int standbyMode = 0;

    public static void start(Context context) {
        if (instance == null || instance.handler == null) {
            synchronized(lock) {
                // Rechecked under lock so two concurrent callers cannot both set up and post the
                // timer.
                if (instance == null || instance.handler == null) {
                    Log.w("app.notifications", "Registering lib3c_notification_timer");

                    if (instance == null) {
                        instance = new NotificationTimer();
                    }

                    instance.appContext = context.getApplicationContext();
                    instance.handler = new Handler();

                    // Load the standby interval
                    instance.standbyMode = NotificationPrefs.getStandbyInterval(context);

                    // Register for screen changes
                    lib3c_screen_receiver.register(context, instance);

                    // Don't start if there's no notifications
                    if (!NotificationPrefs.hasNotifications(context)) {
                        lib3c_screen_receiver.unregister(context, instance);
                        Log.w("app.notifications", "Unregistering lib3c_notification_timer - not needed");
                        return;
                    }

                    // Don't start unless on screen or a standby interval is set
                    if (!lib3c_screen_receiver.screenOn && instance.standbyMode == 0) {
                        Log.w("app.notifications", "Partial unregister lib3c_notification_timer - not needed in standby");
                        // Only the static reference is dropped; the screen receiver registration
                        // made above stays in place.
                        instance = null;
                        return;
                    }

                    // Preference intervals are in seconds, e.g. 30 becomes 30000 ms; screen on
                    // uses the normal interval, screen off the standby one.
                    instance.intervalMillis = (lib3c_screen_receiver.screenOn ? NotificationPrefs.getInterval(instance.appContext) : NotificationPrefs.getStandbyInterval(instance.appContext)) * 1000;
                    instance.pendingNotifications = NotificationPrefs.getNotifications(instance.appContext);

                    Log.d("app.notifications", "Scheduling notifications every " + instance.intervalMillis + " milli-seconds");
                    instance.handler.post(instance);
                }
            }
        }
    }

    public static void stop(boolean unregister) {
        if (instance == null || instance.handler == null) {
            return;
        }

        synchronized(lock) {
            if (instance != null && instance.handler != null) {
                instance.handler.removeCallbacks(instance);
                // Clearing handler makes a run already in progress skip its reschedule.
                instance.handler = null;
                if (unregister) {
                    lib3c_screen_receiver.unregister(instance.appContext, instance);
                }
                instance = null;
                Log.w("app.notifications", "UNregistered lib3c_notification_timer");
            }
        }
    }

    public static void refresh(Context context) {
        synchronized(lock) {
            if (instance != null && instance.handler != null) {
                Log.d("app.notifications", "Cancelling external system notifications");

                // If the configured list differs from the running one, notifications already shown
                // for the old list are cancelled.
                boolean cancel = !instance.pendingNotifications.equals(NotificationPrefs.getNotifications(context));

                if (cancel) {
                    instance.notifier.cancelNotifications(context, instance.pendingNotifications);
                }

                // Any change in the standby setting, the current interval or the list, or no
                // notifications left, forces a full stop. start then rebuilds everything from
                // preferences, and it does nothing if the timer is still running.
                if (instance.standbyMode != NotificationPrefs.getStandbyInterval(context) || instance.intervalMillis != (lib3c_screen_receiver.screenOn ? NotificationPrefs.getInterval(context) : NotificationPrefs.getStandbyInterval(context)) * 1000
                        || cancel || !NotificationPrefs.hasNotifications(context)) {
                    stop(true);
                } else {
                    // Update current notifications
                    instance.pendingNotifications = NotificationPrefs.getNotifications(context);
                }
            }
            start(context);
        }
    }

    @Override
    public void onResume(Context context) {
        if (standbyMode > 0) {
            refresh(context);
        } else {
            // Without a standby interval the timer stops, but stop(false) keeps the screen
            // receiver registration.
            stop(false);
        }
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy2(Context context) {
        if (standbyMode > 0) {
            refresh(context);
        } else {
            start(context);
        }
    }

    @Override
    public void run() {
        Log.w("app.notifications", "lib3c_notification_timer triggered");
        Objects.requireNonNull(notifier);
        if (pendingNotifications != null) {
            new StatusNotifyTask(notifier, pendingNotifications, appContext, intervalMillis).execute(new Void[0]);
        }

        // reschedule ourself
        synchronized(lock) {
            // Reposts only while this timer is still live; after stop both are null and the loop
            // ends.
            if (handler != null && instance != null) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    }
}
