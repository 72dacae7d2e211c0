package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class UiRefreshTask extends TimerTask {
    public final GpuFancyFragment fragment;

    public UiRefreshTask(GpuFancyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ActivityRunnable(this));
    }
}
