/*
 * Reads the GPU frequency list and the current frequency in the background, then shows the current
 * value as a percentage bar on the host fragment.
 */
package app.core;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuFrequencyTask extends BackgroundTask2<Void, Void, Void> {
    public final GpuFancyFragment host;
    public int[] freqs;
    public int currentFreq;

    public GpuFrequencyTask(GpuFancyFragment host) {
        super(10);
        this.host = host;
    }

    @Override
    public Void doInBackground(Void... params) {
        GpuFrequencyReader reader = new GpuFrequencyReader();
        freqs = reader.getAvailableFrequencies();
        currentFreq = reader.getCurrentFrequency();
        // Removes itself from the host's running tasks before the UI step runs.
        host.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (host.isActivityGone()) {
            return;
        }
        lib3c_usage_bar bar = host.rootView.findViewById(R.id.gpu_freq_bar);
        // Treats the first and last entries as lowest and highest. The check avoids a division by
        // zero for an empty or flat list. Example: {200, 400, 600} with current 400 gives
        // (400-200)*100/(600-200) = 50.
        if (freqs.length > 0 && freqs[freqs.length - 1] != freqs[0]) {
            int percent = (currentFreq - freqs[0]) * 100 / (freqs[freqs.length - 1] - freqs[0]);
            bar.setPercent(percent, FormatUtils.formatFrequency(currentFreq * 1000));
        }
    }
}
