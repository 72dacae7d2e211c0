/*
 * Writes a voltage file under the given name in the background, then reports the outcome on the
 * owner's fragment. doInBackground stores writeVoltageFile's result in saved, and onPostExecute
 * reads it.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

public class VoltageSaveTask2 extends BackgroundTask {
    public final SaveNameListener owner;
    public final String voltageName;
    public boolean saved;
    public final CpuManager storage;

    public static final int DEFAULT_FLAGS = 0;

    public VoltageSaveTask2(SaveNameListener owner, CpuManager manager, String fileName) {
        super(10);
        this.owner = owner;
        storage = manager;
        voltageName = fileName;
    }

    @Override
    public Object doInBackground(Object[] params) {
        saved = storage.writeVoltageFile(voltageName);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Skips all UI work when the fragment has no host activity or that activity is gone.
        if (owner.fragment.getHostActivity() == null || owner.fragment.isActivityGone()) {
            return;
        }
        if (saved) {
            Object kinds = ConfirmDialog.shownKinds;
            FragmentActivity activity = owner.fragment.getActivity();
            // The title is the saved message plus the file name; the ExplorerLauncher callback
            // gets the same name, with OK as the negative button and the explorer label as the
            // positive one.
            String title = owner.fragment.getString(R.string.text_voltage_saved)
                    + " " + voltageName;
            ExplorerLauncher callback = new ExplorerLauncher(this.owner.fragment.getActivity(), voltageName);
            ConfirmDialog dialog = new ConfirmDialog(activity, title, callback);
            dialog.setNegativeText(android.R.string.ok);
            dialog.setPositiveText(R.string.activity_explorer);
        } else {
            // A failed write shows the not-saved message on the fragment's root view.
            MessageUtil.show(owner.fragment.rootView, R.string.text_voltage_saved_ko, false);
        }
    }
}
