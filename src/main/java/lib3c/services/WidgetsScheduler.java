package lib3c.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.core.ContextUpdateListener;
import app.core.OverlaySettings;

import lib3c.ui.lib3c_updated;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;

/**
 * Service that runs the app's update (lib3c_updated: the widgets, the overlay and the
 * notifications) every WidgetUtils.getRefreshRate seconds while any widget is placed or the
 * overlay shows.
 */
public class WidgetsScheduler extends Service {
    public static WidgetsScheduler instance;
    public Scheduler scheduler;
    public final ContextUpdateListener updater = new lib3c_updated();

    public class Scheduler implements Runnable {
        public final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Starts counting the refresh period again, at the rate now set.
         */
        public void updateSchedule() {
            handler.removeCallbacks(this);
            handler.postDelayed(this, WidgetUtils.getRefreshRate(WidgetsScheduler.this) * 1000L);
        }

        /**
         * Reads one widget's settings again and redraws it. Callers treat it as a remote call.
         */
        public void update(int widgetId) throws RemoteException {
            lib3c_widget_base.unloadWidgets();
            lib3c_widget_base.updateWidgets(WidgetsScheduler.this, new int[]{widgetId}, true, false, false);
        }

        @Override
        public void run() {
            lib3c_widget_base.loadWidgetIds(WidgetsScheduler.this);
            if (lib3c_widget_base.widgetIds.isEmpty() && !OverlaySettings.isEnabled(WidgetsScheduler.this)) {
                Log.d("3c.widgets", "No widget or overlay left, stopping the scheduler");
                stopSelf();
                return;
            }
            updater.onUpdate(WidgetsScheduler.this);
            updateSchedule();
        }
    }

    public static void start(Context context) {
        context.startService(new Intent(context, WidgetsScheduler.class));
    }

    /**
     * The running scheduler, or null after asking for it to start.
     */
    public static WidgetsScheduler connect(Context context) {
        if (instance == null) {
            start(context);
        }
        return instance;
    }

    public static void disconnect(Context context, WidgetsScheduler service) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        scheduler = new Scheduler();
        scheduler.updateSchedule();
    }

    @Override
    public void onDestroy() {
        scheduler.handler.removeCallbacks(scheduler);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
