/*
 * Writes the mpdecision settings to a file in the background, then reports the outcome on the
 * owning fragment. On success it builds a ConfirmDialog naming the saved path, with an
 * ExplorerLauncher for that path; on failure it shows a message in the fragment's view.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

public class ThermalSaveTask extends BackgroundTask2 {
    public final MpdecisionFragment owner;
    public final String path;
    public boolean saved;

    public ThermalSaveTask(MpdecisionFragment owner, String path) {
        super(10);
        this.owner = owner;
        this.path = path;
    }

    @Override
    public Object doInBackground(Object[] params) {
        MpdecisionFragment.hasUnsavedChanges(owner);

        // The result is kept in a field because onPostExecute receives only the null returned
        // below.
        saved = new MpDecisionConfig(owner.getAppContext()).saveToFile(path, true);

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (saved) {
            FragmentActivity activity = owner.getActivity();
            String message = owner.getString(R.string.text_thermal_saved) + " " + path;
            ExplorerLauncher callback = new ExplorerLauncher(this.owner.getActivity(), path);
            ConfirmDialog dialog = new ConfirmDialog(activity, message, callback);
            dialog.setNegativeText(android.R.string.ok);
            dialog.setPositiveText(R.string.activity_explorer);
        } else {
            MessageUtil.showMessage(owner.rootView, R.string.text_thermal_saved_ko, false);
        }
    }
}
