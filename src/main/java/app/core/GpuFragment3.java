/*
 * Fragment that shows the Mali GPU layout and, while visible, drives a once-per-second refresh
 * through a Timer. The timer is created in onShown2 only when none exists and is cancelled and
 * cleared in onHidden2, so repeated shows never start a second timer.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

public class GpuFragment3 extends BaseFragment2 {
    public MaliGpuControl gpuModel;
    public Timer refreshTimer;

    @Override
    public void onHidden2() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        super.onHidden2();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_gpu_mali);
        gpuModel = new MaliGpuControl();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gpuModel = null;
    }

    @Override
    public void onShown2() {
        super.onShown2();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // Runs at once and then every 1000 ms until cancelled.
            refreshTimer.schedule(new ActivityRefreshTimerTask(this), 0, 1000);
        }
    }
}
