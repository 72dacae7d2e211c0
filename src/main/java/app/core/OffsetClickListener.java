/*
 * On a click, runs a BackgroundTask that reads the current voltages from the owner's voltage
 * model, lowers each by 25 and applies them against the available frequencies. The task is
 * registered in runningTasks after execute() and removes itself when the work is done.
 * onPostExecute then updates each bar unless the activity is gone.
 */
package app.core;

import android.view.View;

public class OffsetClickListener implements View.OnClickListener {
    public final VoltageTask owner;

    public OffsetClickListener(VoltageTask holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                // Lower every voltage by 25 mV and apply the result
                owner.millivolts = owner.owner.voltageModel.getVoltages();
                owner.count = owner.millivolts.length;
                // millivolts and count are stored on the shared owner because onPostExecute reads
                // them later; for example 1000 becomes 975.
                for (int i = 0; i < owner.count; i++) {
                    owner.millivolts[i] = owner.millivolts[i]-25;
                }
                owner.owner.voltageModel.applyVoltages(owner.owner.voltageModel.getAvailableFrequencies(), owner.millivolts);
                owner.owner.runningTasks.remove(this);
                owner.owner.refreshParent();
                return null;
            }

            /**
             * Once the process is complete, update the UI accordingly
             */
            @Override
            public void onPostExecute(Void result) {
                if (!owner.owner.isActivityGone()) {
                    for (int i = 0; i < owner.count; i++) {
                        owner.bars[i].setMV(owner.millivolts[i]);
                    }
                }
            }
        };
        task.execute();
        owner.owner.runningTasks.put(task, new Exception());
    }
}
