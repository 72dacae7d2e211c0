/*
 * Reads GPU frequency state off the UI thread and then shows it in the host fragment.
 * doInBackground fills currentFreq, gpuRate and frequencies from the host's reader and a sysfs
 * file, then removes itself from host.runningTasks. onPostExecute sets up the maximum-frequency
 * widget once and updates the usage bar from those fields.
 */
package app.core;

import android.annotation.SuppressLint;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.util.Objects;

import lib3c.lib3c_core;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuFreqTask extends BackgroundTask2
{
    public int currentFreq;
    public int[] frequencies;
    public int gpuRate;
    public final GpuInfoFragment host;

    
    public GpuFreqTask(GpuInfoFragment onTmp)
    {
        super(10);
        host = onTmp;
    }

    @Override
    public Object doInBackground(Object[] params) {
    	currentFreq = host.gpuReader.getMaxFrequency();
    	// -1 is kept as the marker for an unreadable value; any other value is divided by 1000.
    	if (currentFreq != -1)
    		currentFreq /= 1000;
        Objects.requireNonNull(host.gpuReader);
        gpuRate = PathFiles.readInt("/sys/kernel/tegra_gpu/gpu_rate") / 1000;
        frequencies = host.gpuReader.getAvailableFrequencies();
        host.runningTasks.remove(this);
        return null;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onPostExecute(Object backgroundResult)
    {
        if (host.isActivityGone() || host.getActivity() == null)
            return;

        // update the Max frequency widget if needed
        lib3c_frequency max_wid = host.rootView.findViewById(R.id.gpu_max_freq);
        // The widget is filled only while it has no frequency list yet. Later runs only change its
        // enabled state and the bar.
        if (max_wid.getFrequencies() == null) {
            max_wid.setFrequencies(frequencies);
            max_wid.setFrequency(currentFreq);
            int freq = currentFreq;
            // With no readable maximum, the last entry of the list is shown.
            if (freq == -1)
                freq = frequencies[frequencies.length - 1];
            max_wid.setFrequency(freq);
            max_wid.setOnFrequencyChangedBackground(new GpuMaxDispatchListener(this));
        }
        // we allow visualisation even if we don't support editing
        if (! lib3c_core.canModify)
            max_wid.setEnabled(false);

        // update the current frequency bar if possible
        lib3c_usage_bar bar = host.rootView.findViewById(R.id.gpu_freq_bar);
        // The guard skips an empty list and a zero span, which would divide by zero. Example: a
        // list from 100 to 500 with rate 300 gives (300-100)*100/400 = 50 percent.
        if (frequencies.length > 0 && frequencies[frequencies.length - 1] - frequencies[0] != 0) {
            Log.w("3c.control", "Read GPU freq " + gpuRate + " between " + frequencies[0] + " and " + frequencies[frequencies.length - 1]
                    + " = " + ((gpuRate - frequencies[0]) * 100) / (frequencies[frequencies.length - 1] - frequencies[0])
                    + " / " + FormatUtils.formatFrequency(gpuRate));
            bar.setPercent(((gpuRate - frequencies[0]) * 100) / (frequencies[frequencies.length - 1] - frequencies[0]),
                    FormatUtils.formatFrequency(gpuRate));
        }
    }
}
