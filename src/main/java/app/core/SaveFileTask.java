/*
 * Writes a string to a file path on a background thread, then reports the outcome on the settings
 * screen. doInBackground sets saved only after the write and close succeed, and onPostExecute
 * reads that flag to choose between a confirmation dialog naming the path and a failure message.
 */
package app.core;

import ccc71.cpu.huawei.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class SaveFileTask extends BackgroundTask2<Void, Void, Void> {
    public final lib3c_widget_prefs widgetPrefs;
    public final String path;
    public final String content;
    public final lib3c_ui_settings settingsUi;
    /**
     * Set by doInBackground and read by onPostExecute; it stays false when any IOException occurs.
     */
    public boolean saved;

    public SaveFileTask(final lib3c_widget_prefs widgetPrefs, final String path, final String content, final lib3c_ui_settings settingsUi) {
        super(10);
        this.widgetPrefs = widgetPrefs;
        this.path = path;
        this.content = content;
        this.settingsUi = settingsUi;
    }

    @Override
    public Void doInBackground(final Void... params) {
        final File fpath = new File(path).getParentFile();
        // Missing parent directories are created first so that FileWriter can open the file.
        if (fpath != null && !fpath.exists()) {
            fpath.mkdirs();
        }
        BufferedWriter file = null;
        try {
            // FileWriter overwrites any existing file at the path rather than appending.
            file = new BufferedWriter(new FileWriter(path), 100);
            file.write(content);
            file.close();
            saved = true;
        } catch (IOException ex) {
            // ignore
        } finally {
            // Closes again on the failure path; closing an already closed BufferedWriter has no
            // effect.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ex2) {
                    /* ignored */
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(final Void aVoid) {
        // On success the dialog offers OK and an explorer button handled by ExplorerLauncher.
        if (saved) {
            final ConfirmDialog dialog = new ConfirmDialog(
                    settingsUi,
                    widgetPrefs.getString(R.string.text_widget_saved) + " " + path,
                    new ExplorerLauncher(settingsUi, path)
            );
            dialog.setNegativeText(android.R.string.ok);
            dialog.setPositiveText(R.string.activity_explorer);
        } else {
            MessageUtil.show(settingsUi, R.string.text_widget_saved_ko, false);
        }
    }
}
