/*
 * Unzips at_widgets.zip from the data folder into the widgets folder on a worker thread. Among
 * entries whose name starts with the current widget's type plus an underscore, it imports the text
 * of the greatest name into the edited widget. Back on the main thread it saves, updates and
 * previews the widget, or shows an error naming the zip path.
 */
package app.core;

import ccc71.cpu.huawei.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Brings back the widget settings that WidgetExportTask zipped, from at_widgets.zip in the data
 * folder: each file joins the saved configurations (the widgets folder, which load lists), and the
 * newest one of the edited widget's type is applied to it.
 */
public class WidgetImportTask extends BackgroundTask2<Void, Void, Boolean> {
    public final lib3c_widget_prefs widgetPrefs;
    public final lib3c_ui_settings settings;
    public String source;

    public WidgetImportTask(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings settings) {
        super(10);
        this.widgetPrefs = widgetPrefs;
        this.settings = settings;
    }

    @Override
    public Boolean doInBackground(Void... unused) {
        source = Prefs.getDataPath(settings) + "at_widgets.zip";
        File folder = new File(Prefs.getDataPath(settings) + "widgets");
        folder.mkdirs();
        String prefix = WidgetUtils.getWidgetType(settings, lib3c_widget_base_prefs.widgetId) + "_";
        String newest = null;
        String content = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // Only the last path segment is kept, so entries from subfolders land flat in the
                // widgets folder, and a later entry with the same name overwrites an earlier one.
                String name = new File(entry.getName()).getName();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                int count;
                while ((count = in.read(buffer)) > 0) data.write(buffer, 0, count);
                try (OutputStream out = new FileOutputStream(new File(folder, name))) {
                    data.writeTo(out);
                }
                // Names compare as strings: with prefix "x_", entry "x_2" beats "x_10" because '2'
                // sorts after '1', so the greatest name wins, not the greatest number.
                if (name.startsWith(prefix) && (newest == null || name.compareTo(newest) > 0)) {
                    newest = name;
                    content = data.toString();
                }
            }
        } catch (IOException e) {
            // Any read or write failure ends the import; files already extracted stay in the
            // folder.
            return false;
        }
        if (content != null) lib3c_widget_base_prefs.importWidget(lib3c_widget_base_prefs.widgetId, content);
        // Also false when the zip held no entry for this widget type, which shows the same error
        // as a failed read.
        return content != null;
    }

    @Override
    public void onPostExecute(Boolean imported) {
        if (imported) {
            widgetPrefs.savePreferences();
            widgetPrefs.updateWidget();
            widgetPrefs.refreshPreview();
            MessageUtil.show(settings, R.string.text_widget_imported, false);
        } else {
            MessageUtil.showText(settings, settings.getString(R.string.text_widget_import_ko) + " " + source, false);
        }
    }
}
