/*
 * Reads a saved voltage file off the UI thread and applies it through the selector's CpuManager.
 * It then refreshes the fragment's working table, shows a success or failure message, and redraws
 * every bar.
 */
package app.core;

import ccc71.cpu.huawei.R;

public class LoadVoltageTask extends BackgroundTask2<Void, Void, Void> {
    public final VoltageFileSelector selector;
    public final String path;
    /**
     * Set in doInBackground and read in onPostExecute to pick the message; a null table from the
     * file counts as a failed load.
     */
    public boolean loaded;

    public LoadVoltageTask(VoltageFileSelector selector, String path) {
        super(10);

        this.selector = selector;
        this.path = path;
    }

    @Override
    public Void doInBackground(Void... params) {
        // load the voltages from the selected file and apply them when read
        CpuManager manager = selector.manager;
        int [][] voltages = manager.readVoltageTable(path);
        loaded = voltages != null;
        if (loaded) manager.applyVoltageTable(voltages);

        // Runs whether or not the file loaded, so the fragment's working table matches what the
        // manager now holds; the task also drops its own entry from the fragment's running tasks
        // here.
        selector.listener.fragment.voltages = selector.manager.getVoltageTableCopy();
        selector.listener.fragment.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute(Void param) {
        if (selector.listener.fragment.getAppContext() == null ||
            selector.listener.fragment.isActivityGone()) return;

        if (loaded) {
            MessageUtil.show(selector.listener.fragment.rootView, R.string.text_voltage_loaded, false);
        }
        else {
            MessageUtil.show(selector.listener.fragment.rootView, R.string.text_voltage_loaded_ko, false);
        }

        // Refresh fragment to update values
        if (!selector.listener.fragment.isActivityGone())
            selector.listener.fragment.applyVoltages(-1);
    }
}
