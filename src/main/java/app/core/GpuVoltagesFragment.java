/*
 * A pager screen that inflates its layout, creates a VoltageControl model and starts a VoltageTask
 * on it in the background. The task is recorded in runningTasks, paired with an Exception that
 * captures the creating stack. The model is cleared on destroy.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

@SuppressLint("InlinedApi")
public class GpuVoltagesFragment extends PagerFragment {
    public VoltageControl voltageModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_gpu_perseus_voltages);
        voltageModel = new VoltageControl();
        BackgroundTask2<Void, Void, Void> loader = new VoltageTask(this);
        loader.execute();
        runningTasks.put(loader, new Exception());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voltageModel = null;
    }
}
