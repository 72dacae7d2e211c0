/*
 * Pager fragment page that inflates a GPU layout, creates a GpuFrequencyControl model and starts a
 * background task on creation. While the page is shown, a Timer runs UiRefreshTask3 once per
 * second. onShown2 creates the timer only when none exists, and onHidden2 and onPause cancel and
 * clear it, so showing the page again starts a fresh timer.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

import lib3c.lib3c_2;

public class GpuFragment4 extends PagerFragment {
    public Timer            timer;
    public GpuFrequencyControl model;

    @Override
    public void onHidden2() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onHidden2();
    }

    @Override
    public void onShown2() {
        super.onShown2();

        if (timer == null) {
            timer = new Timer();
            // First refresh runs at once (delay 0), then every 1000 ms until the timer is
            // cancelled.
            timer.schedule(new UiRefreshTask3(this), 0, 1000);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_gpu_perseus);
        model = new GpuFrequencyControl();
        new BackgroundTask3() {
            @Override
            public void runInBackground() {
                lib3c_2.k("1", "/sys/devices/system/gpu/time_in_state", false);
            }
        };

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is dropped after destruction; code running after this point sees null.
        model = null;
    }

    @Override
    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }
}
