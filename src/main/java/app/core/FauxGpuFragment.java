/*
 * Pager fragment for the GPU (faux) screen that refreshes itself with a Timer while visible.
 * onShown2 starts a timer that runs UiUpdateTask2 after 250 ms and then every second, and
 * onHidden2 cancels it. The activity is held through a weak reference between onAttach and
 * onDetach and is used only in a log line. The KgslGpuControl helper lives from onCreateView to
 * onDestroy.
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

public class FauxGpuFragment extends PagerFragment {

    public KgslGpuControl fauxHelper;
    public Timer timer;
    public WeakReference<Activity> activityRef;

    @Override
    public void onHidden2() {
        if (timer != null) {
            Log.d("3c.control", "Stopping GPU (faux) timer");
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // onShown2 builds a new one.
            timer = null;
        }
        super.onHidden2();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        Log.d("3c.control", this.getClass().getSimpleName() + ".onAttach");
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_gpu_faux);
        fauxHelper = new KgslGpuControl();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fauxHelper = null;
    }

    @Override
    public void onDetach() {
        activityRef = null;
        super.onDetach();
    }

    @Override
    public void onShown2() {
        super.onShown2();

        // Prevents a second timer when the page is shown twice without being hidden.
        if (timer == null) {
            Log.d("3c.control", "Starting GPU (faux) timer " + (activityRef != null ? activityRef.get() : "!")
                    + " (" + this + ")");
            timer = new Timer();
            timer.schedule(new UiUpdateTask2(this), 250, 1000);
        }
    }
}
