/*
 * Reads each core's minimum and maximum CPU frequency off the UI thread, then fills the owner's
 * paired min and max frequency pickers. doInBackground fills count-sized arrays and the boot
 * state, and onPostExecute consumes those fields, so it must run afterwards. The task also removes
 * itself from the owner's running task list once the reads finish.
 */
package app.core;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_frequency;

public class FrequencyLoadTask extends BackgroundTask {
    public final CpuController owner;
    public int[] firstFrequencies;
    public int[] secondFrequencies;
    public int count;
    public int activeCount;

    public FrequencyLoadTask(CpuController owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The core map is loaded once and cached on the owner; onPostExecute skips all UI work if
        // it is still null or empty.
        if (owner.coreMap == null) {
            owner.coreMap = owner.getCpuInfo().getFrequencies();
        }

        // Using the shorter list keeps every index valid for both lists, e.g. 4 min views and 2
        // max views give count 2.
        count = Math.min(owner.minFreqViews.size(), owner.maxFreqViews.size());
        firstFrequencies = new int[count];
        secondFrequencies = new int[count];
        for (int core = 0; core < count; ++core) {
            firstFrequencies[core] = owner.getCpuInfo().getCpuMinFrequency(core);
            secondFrequencies[core] = owner.getCpuInfo().getCpuMaxFrequency(core);
        }

        activeCount = owner.readBootState();
        owner.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        // Nothing is updated if the screen is gone or root access is missing.
        if (!owner.isActivityGone() && owner.coreMap != null && owner.coreMap.length != 0 && lib3c_root.hasRoot) {
            for (int core = 0; core < count; ++core) {
                lib3c_frequency maxCombo = owner.maxFreqViews.get(core);
                // A frequency table is filled only when the picker has none yet.
                if (maxCombo.getFrequencies() == null || maxCombo.getFrequencies().length == 0) {
                    maxCombo.setFrequencies(owner.getCpuInfo().getFrequencyTable(core));
                }

                // A reading of 0 leaves the picker's current value in place.
                if (secondFrequencies[core] != 0) {
                    maxCombo.setFrequency(secondFrequencies[core]);
                }

                // With a single picker pair the tag is null; otherwise it holds the core index.
                if (count == 1) {
                    maxCombo.setTag(null);
                } else {
                    maxCombo.setTag(core);
                }

                // Listener kind 0 is used for max pickers and kind 1 for min pickers.
                maxCombo.setOnFrequencyChangedBackground(new FrequencyChangeListener(this, 0));
                lib3c_frequency minCombo = owner.minFreqViews.get(core);
                if (minCombo.getFrequencies() == null || minCombo.getFrequencies().length == 0) {
                    minCombo.setFrequencies(owner.getCpuInfo().getFrequencyTable(core));
                }

                // Only a nonzero minimum that differs from the shown one is applied, and it
                // triggers a boot-state reload only when readBootState returned a positive value.
                if (firstFrequencies[core] != 0 && firstFrequencies[core] != minCombo.getFrequency()) {
                    if (activeCount > 0) {
                        owner.reloadBootState();
                    }

                    minCombo.setFrequency(firstFrequencies[core]);
                }

                if (count == 1) {
                    minCombo.setTag(null);
                } else {
                    minCombo.setTag(core);
                }

                minCombo.setOnFrequencyChangedBackground(new FrequencyChangeListener(this, 1));

                if (!lib3c_root.hasRoot) {
                    maxCombo.setEnabled(false);
                    minCombo.setEnabled(false);
                }
            }
        }

    }



}
