/*
 * Background task that resets the notification shortcut preference to -1 and refreshes the
 * shortcut service. The editor from Prefs.getEditor is cast to DatabasePreferencesEditor, so it
 * must be of that type. The refresh runs once in the background and again in onPostExecute.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public class ShortcutResetTask extends BackgroundTask2 {
    public final lib3c_ui_settings settings;

    public ShortcutResetTask(lib3c_base_notification_fragment fragment, lib3c_ui_settings settings) {
        super(10);
        this.settings = settings;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Context context = settings;
        SharedPreferences.Editor editor = Prefs.getEditor();
        ((DatabasePreferencesEditor) editor).putInt(context.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), -1);
        Prefs.commit(editor);
        lib3c_shortcut_service.refresh(settings);
        return null;
    }

    @Override
    public void onPostExecute(Object param) {
        lib3c_shortcut_service.refresh(settings);
    }
}
