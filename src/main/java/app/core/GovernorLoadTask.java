/*
 * Background task that fills the CPU panel's governor drop-downs. Off the UI thread it loads the
 * governor list once into the panel and reads the current governor for each spinner's core index;
 * then, on the UI thread, it shows or hides the governor row and fills or resyncs each spinner. It
 * removes itself from the panel's running tasks before the UI step runs.
 */
package app.core;

import android.view.View;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_2;
import lib3c.ui.widgets.lib3c_drop_down;

public class GovernorLoadTask extends BackgroundTask<Void, Void, Void> {
    public final CpuController panel;
    public String[] governorNames;

    public GovernorLoadTask(CpuController panel) {
        super(10);
        this.panel = panel;
    }

    @Override
    public Void doInBackground(Void[] params) {
        // The governor list is cached on the panel, so later runs only refresh the per-core
        // current governors.
        if (panel.cpuGovernors == null)
            panel.cpuGovernors = panel.getCpuInfo().getGovernors(true);

        // One current-governor name per spinner, indexed by spinner position as the core number.
        int cores = panel.governorSpinners.size();
        governorNames = new String[cores];
        for (int i = 0; i < cores; i++) {
            governorNames[i] = panel.getCpuInfo().getGovernorFor(i);
        }

        panel.runningTasks.remove(this);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The panel's view or activity may be gone by the time the background work finishes, so
        // the UI update is dropped.
        if (panel.isActivityGone() || panel.rootView == null) return;

        // The row is shown only with a non-empty governor list and root access; otherwise it is
        // hidden.
        if (panel.cpuGovernors != null && panel.cpuGovernors.length != 0 && lib3c_2.rootAvailable) {
            View governorLayout = panel.rootView.findViewById(R.id.row_governor);
            if (governorLayout != null)
                governorLayout.setVisibility(View.VISIBLE);
            else {
                View governor = panel.rootView.findViewById(R.id.cpu_governor);
                if (governor != null)
                    governor.setVisibility(View.VISIBLE);
            }

            // Bounds the loop by both arrays in case the spinner list changed size since
            // doInBackground.
            int min = Math.min(governorNames.length, panel.governorSpinners.size());
            for (int i = 0; i < min; i += 1) {
                final lib3c_drop_down spinner = panel.governorSpinners.get(i);
                // Several spinners carry their core index as a tag; a single spinner gets a null
                // tag.
                if (min != 1) {
                    spinner.setTag(i);
                }
                else {
                    spinner.setTag(null);
                }
                // A spinner with one entry or fewer is treated as not yet filled: it gets the full
                // list, its selection and a listener once; later runs only move the selection when
                // it differs.
                if (spinner.getEntries() == null || spinner.getEntries().length <= 1) {
                    spinner.setEntries(panel.cpuGovernors);
                    spinner.setSelected((spinner).getEntryIndex(governorNames[i]));
                    spinner.setOnItemSelectedListener(new GovernorItemListener(this, spinner));
                }
                else {
                    final int selected = spinner.getEntryIndex(governorNames[i]);
                    if (selected != spinner.getSelected())
                        spinner.setSelected(selected);
                }
                if (!lib3c_2.rootAvailable)
                    spinner.setEnabled(false);
            }
        }
        else {
            View governorLayout = panel.rootView.findViewById(R.id.row_governor);
            if (governorLayout != null)
                governorLayout.setVisibility(View.GONE);
            else {
                View governor = panel.rootView.findViewById(R.id.cpu_governor);
                if (governor != null)
                    governor.setVisibility(View.GONE);
            }
        }
    }
}
