/*
 * Stores each bar's new millivolt value in the owning task's table, then writes the whole table to
 * the voltage control on a background task and refreshes the parent.
 */
package app.core;

import lib3c.ui.widgets.lib3c_voltage_bar;

/**
 * Writes the voltage set on one bar of the GPU voltage table; a bar's id is its row.
 */
public class VoltageChangeListener implements lib3c_voltage_bar.OnVoltageChangedListener {
    public final VoltageTask owner;

    public VoltageChangeListener(VoltageTask owner) {
        this.owner = owner;
    }

    @Override
    public int adjustVoltage(lib3c_voltage_bar view, int newValue) {
        // The value is accepted as it is, with no clamping or rounding here.
        return newValue;
    }

    @Override
    public void onVoltageChanged(lib3c_voltage_bar view, int newValue) {
        owner.millivolts[view.getId()] = newValue;
        // A copy, so the background write uses the table as it stood now even if another bar
        // changes it first.
        final int[] voltages = owner.millivolts.clone();
        new BackgroundTask2<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                VoltageControl control = owner.owner.voltageModel;
                control.applyVoltages(control.getAvailableFrequencies(), voltages);
                owner.owner.refreshParent();
                return null;
            }
        }.execute();
    }
}
