package app.core;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Timer tick of the 2D GPU page: reads the page's values again on the UI thread while the page
 * has an activity.
 */
public class GpuRefreshTask extends TimerTask implements ActivityRunnable.Target {
    public final GpuBrickedFragment owner;

    public GpuRefreshTask(GpuBrickedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Activity activity = owner.getActivity();
        if (activity != null)
            activity.runOnUiThread(new ActivityRunnable(this));
    }

    @Override
    public void onTick(long value) {
        new GpuInfoTask(owner).execute();
    }
}
