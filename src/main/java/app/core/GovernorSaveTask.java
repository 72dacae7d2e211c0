/*
 * Runs GovernorManager.saveTable on a background task with the given name/value rows and file
 * path, then shows the outcome as a short message on the fragment's root view.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;

import ccc71.cpu.huawei.R;

/**
 * Saves the shown tunables of a governor as a name=value file under the governors folder.
 */
public class GovernorSaveTask extends BackgroundTask2<Void, Void, Void> {
    public final GovernorSettingsFragment fragment;
    public final ArrayList<String[]> values;
    public final String path;
    /**
     * Set in doInBackground and read in onPostExecute, so it stays false until the save has run.
     */
    public boolean saved;

    public GovernorSaveTask(GovernorSettingsFragment fragment, ArrayList<String[]> values, String path) {
        super(10);
        this.fragment = fragment;
        this.values = values;
        this.path = path;
    }

    @Override
    public Void doInBackground(Void... params) {
        saved = new GovernorManager(fragment.getAppContext()).saveTable(values, new File(path));
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // When the fragment reports its activity gone, no message is shown.
        if (!fragment.isActivityGone())
            MessageUtil.show(fragment.rootView, saved ? R.string.text_governor_saved : R.string.text_governor_saved_ko, false);
    }
}
