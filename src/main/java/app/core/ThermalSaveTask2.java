/*
 * Saves the thermal config under fileName for a ThermalFragment. doInBackground applies the config
 * through a new ThermalControl and records the outcome in saved. onPostExecute then builds a
 * confirm dialog offering to open the file in the explorer, or shows a failure message on the
 * fragment's root view.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

public class ThermalSaveTask2 extends BackgroundTask2 {
    public static final int FLAG_NONE;
    public boolean saved;
    public final ThermalFragment fragment;
    public final String fileName;

    static {
        FLAG_NONE = 0;
    }

    public ThermalSaveTask2(ThermalFragment tmFragment, String newName) {
        super(10);
        this.fragment = tmFragment;
        this.fileName = newName;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Checked before applyConfig runs. The result only decides whether restoreBackup is called.
        boolean verifySensorConfig = ThermalFragment.verifySensorConfig(this.fragment);
        ThermalControl thermals = new ThermalControl(this.fragment.getAppContext());
        this.saved = thermals.applyConfig(this.fileName, true);
        // When the sensor check failed, the backup is restored after the apply, whatever
        // applyConfig returned.
        if (!verifySensorConfig) {
            thermals.restoreBackup();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (this.saved) {
            Object lock = ConfirmDialog.lock;
            FragmentActivity activity = this.fragment.getActivity();
            ConfirmDialog dialog = new ConfirmDialog(activity, this.fragment.getString(R.string.text_thermal_saved) + " " + this.fileName, new ExplorerLauncher(this.fragment.getActivity(), this.fileName));
            // The negative button reads OK, and the positive button goes to the ExplorerLauncher
            // built with the saved file's name.
            dialog.setNegativeText(android.R.string.ok);
            dialog.setPositiveText(R.string.activity_explorer);
            return;
        }
        MessageUtil.showMessage(this.fragment.rootView, R.string.text_thermal_saved_ko, false);
    }
}
