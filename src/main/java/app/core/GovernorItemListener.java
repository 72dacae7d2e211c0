package app.core;

import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Writes the governor chosen in a drop-down of the per-core table: to the core in its tag, or to
 * every core when it carries none.
 */
public class GovernorItemListener implements lib3c_drop_down.OnItemSelectedListener {
    public final GovernorLoadTask owner;
    public final lib3c_drop_down spinner;

    public GovernorItemListener(GovernorLoadTask owner, lib3c_drop_down spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(lib3c_drop_down view, int position) {
        final CpuController panel = owner.panel;
        final String governor = spinner.getSelectedEntry();
        final Object core = spinner.getTag();
        new BackgroundTask2<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                panel.getCpuInfo().setGovernor(panel.getAppContext(), core == null ? -1 : (Integer) core, governor);
                panel.refresh();
                return null;
            }
        }.execute();
    }
}
