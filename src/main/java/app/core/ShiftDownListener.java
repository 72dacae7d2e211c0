package app.core;

import android.view.View;

/**
 * Lowers every voltage of the GPU table by 25 mV and writes the table back, off the UI thread.
 */
public class ShiftDownListener implements View.OnClickListener {
    public final VoltageTask owner;

    public ShiftDownListener(VoltageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
            public int[] voltages;

            @Override
            public Void doInBackground(Void... params) {
                VoltageControl control = owner.owner.voltageModel;
                voltages = control.getVoltages();
                owner.count = voltages.length;
                for (int i = 0; i < voltages.length; i++)
                    voltages[i] -= 25;
                control.applyVoltages(control.getAvailableFrequencies(), voltages);
                owner.owner.runningTasks.remove(this);
                owner.owner.refreshParent();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (!owner.owner.isActivityGone())
                    for (int i = 0; i < owner.count; i++)
                        owner.bars[i].setMV(voltages[i]);
            }
        };
        task.execute();
        owner.owner.runningTasks.put(task, new Exception());
    }
}
