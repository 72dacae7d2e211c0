/*
 * A pager screen that shows a fixed layout and, while visible, runs a GpuRefreshTask once a second
 * on a Timer, using a Gpu2dClockInfo model created with the view. Showing starts a timer only when
 * none exists, and hiding cancels and clears it. The model is dropped on destroy.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

public class GpuBrickedFragment extends PagerFragment {
    public Gpu2dClockInfo gpuModel;
    public Timer timer;

    @Override
    public void onHidden2() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onHidden2();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        setView2(inflater, container, R.layout.at_gpu_2d_bricked);
        gpuModel = new Gpu2dClockInfo();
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
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new GpuRefreshTask(this), 0, 1000);
        }
    }
}
