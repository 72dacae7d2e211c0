/*
 * Timer tick that looks up the holder's current activity and, unless it is gone or finishing,
 * posts an ActivityRunnable wrapping this task onto its UI thread.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class ActivityPollTask extends TimerTask {
    public final ActivityHolder holder;

    public ActivityPollTask(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        final Activity context = holder.getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        context.runOnUiThread(new ActivityRunnable(this));
    }
}
