/*
 * On a background thread, deletes the stored "YesNo_Ask_" preference for every ConfirmAction
 * value, then shows a success message on the settings view.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Process;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.ui.ConfirmAction;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Background reset of all stored "ask me again" answers.
 */
public class ResetYesNoTask extends BackgroundTask {
    public final lib3c_ui_settings settingsView;

    public ResetYesNoTask(lib3c_general_fragment plugin, lib3c_ui_settings settings) {
        super(Process.THREAD_PRIORITY_BACKGROUND);
        settingsView = settings;
    }

    @Override
    public Object doInBackground(Object[] params) {
        int i;
        // clean all "ask me again" values
        for (i=0; i<ConfirmAction.values().length; i++) {
            ConfirmAction kind = ConfirmAction.values()[i];
            ArrayList<Integer> shownKinds = ConfirmDialog.shownKinds;
            // Each action uses its own editor and commit, so keys are removed one at a time.
            SharedPreferences.Editor appPreferences = Prefs.getEditor();
            // Keys use the action's ordinal, except ROOT_REQUEST which uses -255: ordinal 3 gives
            // "YesNo_Ask_3" and a root request gives "YesNo_Ask_-255".
            String key = "YesNo_Ask_" + (kind == ConfirmAction.ROOT_REQUEST ? -255 : kind.ordinal());
            appPreferences.remove(key);
			Prefs.commit(appPreferences);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs after every key has been removed.
        MessageUtil.showMessage(settingsView, R.string.text_op_success, false);
    }
}
