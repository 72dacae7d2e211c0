/*
 * Tracks the activity lifecycle in a singleton created lazily. Each synchronized method calls
 * initialize first, so the calls may come in any order. A stopped activity moves to
 * unfinishedActivities unless it is finishing, moves back on start, and leaves both lists when
 * destroyed. recreateActivities reads both lists.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps the app's open activities: activities holds the started ones, unfinishedActivities the
 * stopped ones not yet destroyed. BaseActivity and BaseActivity2 report each change.
 */
public class lib3c_activity_control {
    public static lib3c_activity_control controller;

    public final ArrayList<Activity> activities = new ArrayList<>();
    public final ArrayList<Activity> unfinishedActivities = new ArrayList<>();

    public static synchronized void initialize() {
        if (controller == null)
            controller = new lib3c_activity_control();
    }

    public static synchronized void activityStarted(Activity activity) {
        initialize();
        controller.unfinishedActivities.remove(activity);
        // A repeated start does not list the activity twice.
        if (!controller.activities.contains(activity))
            controller.activities.add(activity);
    }

    public static synchronized void activityStopped(Activity activity) {
        initialize();
        controller.activities.remove(activity);
        // A finishing activity is not kept, since it is on its way to being destroyed.
        if (!activity.isFinishing() && !controller.unfinishedActivities.contains(activity))
            controller.unfinishedActivities.add(activity);
    }

    public static synchronized void activityDestroyed(Activity activity) {
        initialize();
        controller.activities.remove(activity);
        controller.unfinishedActivities.remove(activity);
    }

    /**
     * Recreates every open activity, for instance to show a new language or theme.
     */
    public static synchronized void recreateActivities() {
        initialize();
        // The loop runs over a copy, not the live lists. Each recreate is posted to that
        // activity's UI thread, since this may run on any thread.
        ArrayList<Activity> open = new ArrayList<>(controller.activities);
        open.addAll(controller.unfinishedActivities);
        for (final Activity activity : open) {
            if (activity.isFinishing())
                continue;
            Log.d("3c.ui", "Recreating " + activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            });
        }
    }
}
