package app.core;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Timer tick of the times-in-state tab: reloads the times on the UI thread while the fragment has
 * an activity.
 */
public class CpuTimesTimerTask extends TimerTask {
    public final CpuTimesFragment owner;

    public CpuTimesTimerTask(CpuTimesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Activity activity = owner.getActivity();
        if (activity == null || owner.isActivityGone()) return;
        activity.runOnUiThread(() -> {
            if (!owner.isActivityGone()) owner.refreshTimes();
        });
    }
}
