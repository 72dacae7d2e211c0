/*
 * Shows the bricked GPU layout and refreshes it through a Timer that runs only while the fragment
 * is shown. onShown2 starts a UiUpdateTask on the timer if none is running and onHidden2 cancels
 * it, so a null timer field marks the stopped state. The host activity is held weakly between
 * onAttach and onDetach, and the GpuFrequencyTable helper lives from onCreateView to onDestroy.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * GPU (bricked) fragment, refreshed by a timer while shown.
 */
public class GpuBrickedFragment2 extends BaseFragment2 {
    public Timer timer;
    public WeakReference<Activity> activityRef;
    public GpuFrequencyTable brickHelper;

    @Override
    public void onHidden2() {
        if (timer != null) {
            Log.d("3c.control", "Stopping GPU (bricked) timer");
            // Cancelling stops further runs of the task, and clearing the field lets the next
            // onShown2 create a fresh Timer, since a cancelled Timer cannot be scheduled again.
            timer.cancel();
            timer = null;
        }

        super.onHidden2();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        Log.d("3c.control", getClass().getSimpleName() + ".onAttach");
        super.onAttach(activity);

        activityRef = new WeakReference<>(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_gpu_3d_bricked);

        brickHelper = new GpuFrequencyTable();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        brickHelper = null;
    }

    @Override
    public void onDetach() {
        activityRef = null;
        super.onDetach();
    }

    @Override
    public void onShown2() {
        super.onShown2();
        if (timer == null) {
            WeakReference<Activity> activityRef = this.activityRef;
            Log.d("3c.control", "Starting GPU (bricked) timer " + (activityRef != null ? activityRef.get() : "!") + " (" + this + ")");
            timer = new Timer();
            // The first update runs after 250 ms, then one runs every 1000 ms.
            timer.schedule(new UiUpdateTask(this), 250, 1000);
        }
    }
}
