/*
 * Click listener that shifts every voltage of a table by a fixed step. Each click starts a
 * ShiftVoltagesTask, which reads the current voltages, adds the step to each and writes them back
 * with the available frequencies. The task then removes itself from the fragment's runningTasks
 * and refreshes the parent. On completion it updates the bars if the activity is still present.
 */
package app.core;

import android.view.View;

public class ShiftValuesClickListener implements View.OnClickListener {
    public final VoltageTask owner;
    /** The change applied to every voltage: +25 here, -25 for ShiftDownListener. */
    public final int step;

    /**
     * Shifts every reported voltage by step and writes the whole table back, off the UI thread.
     */
    class ShiftVoltagesTask extends BackgroundTask<Void, Void, Void> {
        public int[] voltages;

        ShiftVoltagesTask() {
            super(10);
        }

        @Override
        public Void doInBackground(Void... params) {
            this.voltages = ShiftValuesClickListener.this.owner.owner.voltageModel.getVoltages();
            // owner.count is set here and bounds the bar loop in onPostExecute, so the two loops
            // cover the same entries.
            ShiftValuesClickListener.this.owner.count = this.voltages.length;
            for (int index = 0; index < ShiftValuesClickListener.this.owner.count; index++) {
                int[] values = this.voltages;
                values[index] = values[index] + step;
            }
            VoltageControl voltageControl = ShiftValuesClickListener.this.owner.owner.voltageModel;
            // The whole table is written back at once, together with the model's available
            // frequencies.
            voltageControl.applyVoltages(voltageControl.getAvailableFrequencies(), this.voltages);
            ShiftValuesClickListener.this.owner.owner.runningTasks.remove(this);
            ShiftValuesClickListener.this.owner.owner.refreshParent();
            return null;
        }

        @Override
        public void onPostExecute(Void arg) {
            // The bars are left alone once the activity is gone, since they would belong to a
            // discarded screen.
            if (!ShiftValuesClickListener.this.owner.owner.isActivityGone()) {
                for (int i = 0; i < ShiftValuesClickListener.this.owner.count; i++) {
                    ShiftValuesClickListener.this.owner.bars[i].setMV(this.voltages[i]);
                }
            }
        }
    }

    public ShiftValuesClickListener(VoltageTask voltageTask) {
        this(voltageTask, 25);
    }

    public ShiftValuesClickListener(VoltageTask voltageTask, int step) {
        this.owner = voltageTask;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        SearchFragment searchFragment = this.owner.owner;
        BackgroundTask<Void, Void, Void> temp = new ShiftVoltagesTask();
        temp.execute(new Void[0]);
        // The new Exception records the stack at the moment the task was started, and is kept with
        // the task in runningTasks.
        searchFragment.runningTasks.put(temp, new Exception());
    }
}
