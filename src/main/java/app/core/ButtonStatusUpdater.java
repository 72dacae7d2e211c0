/*
 * Background task that reads each CPU core's state off the main thread, then relabels the owner's
 * per-core buttons as free, online or offline.
 */
package app.core;

import android.widget.Button;

import ccc71.cpu.huawei.R;

import java.util.Locale;

public class ButtonStatusUpdater extends BackgroundTask2<Void, Void, Void> {
    public final CpuController owner;
    public final int[] statuses;
    public final int buttonCount;

    public ButtonStatusUpdater(CpuController owner) {
        super(10);
        this.owner = owner;
        // The button count is fixed at construction, and the results array is sized to it.
        this.buttonCount = owner.onlineButtons.size();
        this.statuses = new int[buttonCount];
    }

    @Override
    public Void doInBackground(Void... voids) {
        for (int i = 0; i < buttonCount; i++) {
            statuses[i] = owner.getCpuInfo().getCoreState(i);
        }
        // The task removes itself from the owner's running list once it has read the states,
        // before the result is posted.
        owner.runningTasks.remove(this);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Skips the update if the activity is gone or the button list changed size since
        // construction, because the statuses would no longer line up with the buttons.
        if (owner.isActivityGone() || owner.onlineButtons == null || owner.onlineButtons.size() != buttonCount) {
            return;
        }

        for (int core = 0; core < buttonCount; ++core) {
            int status = statuses[core];
            Button btn = owner.onlineButtons.get(core);
            if (btn == null)
                continue;
            // State 0 shows the lower-cased free text, 2 shows online, and any other value shows
            // offline.
            if (status == 0) {
                btn.setText(owner.getString(R.string.text_free).toLowerCase(Locale.getDefault()));
            } else if (status == 2) {
                btn.setText(R.string.text_online);
            } else {
                btn.setText(R.string.text_offline);
            }
        }
    }
}
