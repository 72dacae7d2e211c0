package app.core;

import java.util.ArrayList;

/**
 * Writes one edited tunable, data {governor, {name, value}}, to the governor's folder and keeps
 * the adapter's set as the governor's stored settings.
 */
public class GovernorValueTask extends BackgroundTask3 {
    public final GovernorSettingsFragment.GovernorAdapter adapter;

    public GovernorValueTask(GovernorSettingsFragment.GovernorAdapter adapter, Object[] data) {
        super(10, data);
        this.adapter = adapter;
    }

    @Override
    public void runInBackground() {
        GovernorSettingsFragment fragment = adapter.fragment.get();
        if (fragment == null) return;
        Object[] data = (Object[]) this.data;
        String governor = (String) data[0];
        ArrayList<String[]> edited = new ArrayList<>();
        edited.add((String[]) data[1]);
        new GovernorManager(fragment.getAppContext()).applyValues(governor, edited);
        CpuPrefs.saveGovernors(governor, adapter.entries);
    }
}
