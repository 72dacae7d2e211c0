/*
 * Fragment for the OMAP GPU screen that refreshes itself once a second while visible. onShown2
 * starts a Timer that runs ActivityRefreshTask immediately and then every 1000 ms, and onHidden2
 * cancels and clears it, so at most one timer runs at a time.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

public class GpuFrequencyFragment2 extends BaseFragment2{
    public Timer refreshTimer;
    public OmapGpuControl controller;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        inflateLayout(inflater, group, R.layout.at_gpu_omap);
        controller = new OmapGpuControl();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    @Override
    public void onHidden2() {
        // Cancelling before the superclass call stops refreshes as soon as the fragment is hidden.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onHidden2();
    }

    @Override
    public void onShown2() {
        super.onShown2();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new ActivityRefreshTask(this), 0, 1000);
        }
    }
}
