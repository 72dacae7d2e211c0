/*
 * Background task that samples CPU state off the UI thread, then paints it on the host's views.
 * doInBackground fills the fields with core count, total load, per-core frequency and load
 * percent, the online core list and, when a temperature view exists, a temperature reading.
 * onPostExecute reads those fields to set the bars, offline text, temperature and uptime. The
 * background step removes the task from host.runningTasks before returning.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_usage_bar;

/**
 * AsyncTask to update CPU usage bars in background
 */
@SuppressWarnings("WeakerAccess")
public class CpuUsageUpdateTask extends BackgroundTask {
    /** The host */
    public final CpuController host;
    /** The number of cores */
    public       int         coreCount;
    /** The total consumed load */
    public       int         totalLoad;
    /** The frequencies */
    public       int[]       coreFrequencies;
    /** The loads */
    public       int[]       coreLoads;
    /** The online cores */
    public       ArrayList<Integer> onlineCores;
    /** The idle time */
    public int idleTime;

    public CpuUsageUpdateTask(CpuController host) {
        super(10);
        this.host = host;
    }

    @Override
    public Object doInBackground(Object[] params) {
        coreCount = host.getCpuInfo().getMaxCpuCount();
        CpuManager cpu = host.getCpuInfo();
        totalLoad = cpu.getCpuLoad();

        coreFrequencies = new int[coreCount];
        coreLoads = new int[coreCount];

        for (int sensor = 0; sensor < coreCount; sensor++) {
            coreFrequencies[sensor] = cpu.readCpuFileValue(sensor);
            // Each core's load percent comes from its current frequency measured against that
            // core's own frequency table.
            coreLoads[sensor] = cpu.getLoadPercent(coreFrequencies[sensor], cpu.getFrequencyTable(sensor));
        }
        onlineCores = cpu.getOnlineCpus();

        if (host.tempView != null) {
            // idleTime holds the temperature reading; onPostExecute divides it by ten before
            // formatting it for tempView.
            idleTime = cpu.readTemperature();
        }
        host.runningTasks.remove(this);

        return null;
    }

    @Override
    public void onPostExecute(Object ignored) {
        // Stops when the activity is gone, since its views may no longer be usable.
        if (host.isActivityGone()) {
            return;
        }

        lib3c_usage_bar bar = (lib3c_usage_bar)host.rootView.findViewById(R.id.cpu_load_bar);
        // A total load of -1 hides the overall bar instead of showing a value.
        if (totalLoad != -1)
            bar.setPercent(totalLoad);
        else
            bar.setVisibility(View.GONE);

        for (int core = 0; core < coreCount; core++) {
            if (host.usageBars == null)
                continue;

            // Only every second entry of usageBars is used: core n maps to index 2n, so core 3
            // uses index 6.
            lib3c_usage_bar view = host.usageBars[2 * core];
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setVisibility(View.VISIBLE);

            // Check for online exist
            if (onlineCores != null && onlineCores.contains(core)) {
                view.setPercent(coreLoads[core], FormatUtils.formatFrequency(coreFrequencies[core]));
            }
            else {
                // Cores missing from the online list, or every core when the list is null, show -1
                // with the offline text.
                view.setPercent(-1, host.offlineText);
            }
        }
        if (host.tempView != null) {
            host.tempView.setText(Prefs.formatCpuValue(host.screenSize, idleTime / 10.0f));
        }

        host.uptimeView.setText(FormatUtils.formatDuration(host.uptimeTracker.getUptime() / 1000L));
    }
}
