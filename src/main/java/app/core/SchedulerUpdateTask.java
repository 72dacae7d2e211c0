/*
 * Background task that connects to the widget scheduler through the widget screen's activity and
 * asks it to update its schedule. It then disconnects; any exception is logged, not thrown.
 */
package app.core;

import android.util.Log;

import lib3c.services.WidgetsScheduler;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class SchedulerUpdateTask extends BackgroundTask3 {
    public final lib3c_widget_prefs widget;

    public SchedulerUpdateTask(lib3c_widget_prefs instance) {
        this.widget = instance;
    }

    @Override
    public void runInBackground() {
        try {
            WidgetsScheduler schedule = WidgetsScheduler.connect(this.widget.getActivity());
            if (schedule != null && schedule.scheduler != null) {
                schedule.scheduler.updateSchedule();
            }
            // Called whether or not a scheduler was obtained.
            WidgetsScheduler.disconnect(this.widget.getActivity(), schedule);
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to update scheduler", e);
        }
    }
}
