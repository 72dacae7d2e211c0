/*
 * Writes each configured widget's exported settings to its own file in the app's cache folder on a
 * background thread. Afterwards it shows the written files in a list dialog, or a failure message
 * when no write succeeded.
 */
package app.core;

import ccc71.cpu.huawei.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public class WidgetExportTask extends BackgroundTask2 {
    public final lib3c_widget_prefs widgetPrefs;
    public final lib3c_ui_settings uiSettings;
    /**
     * Gets an entry for every widget processed, including ones whose write failed; onPostExecute
     * lists them all.
     */
    public final ArrayList exportedFiles = new ArrayList<>();
    /**
     * Set by any successful write and never reset, so one success is enough for the list dialog to
     * appear.
     */
    public boolean saved;
    public FileItem2 zipFile;
    public static final int DEFAULT_LEVEL = 0;

    public WidgetExportTask(lib3c_widget_prefs table, lib3c_ui_settings settings) {
        super(0xA);
        this.widgetPrefs = table;
        this.uiSettings = settings;
    }

    private Void doInBackground2(Void... unused) {
        zipFile = PathFiles.fromPath(Prefs.getDataPath(this.uiSettings) + "/cache/at_widgets.zip");

        // In background save the widgets in our own zip
        lib3c_widget_base.loadWidgetIds(this.uiSettings);

        HashSet<String> usedNames = new HashSet<>();
        Iterator<Integer> it = lib3c_widget_base.widgetIds.iterator();
        while (it.hasNext()) {
            int id = it.next().intValue();
            String content = this.widgetPrefs.exportWidget(id);
            String widgetName = WidgetUtils.getWidgetType(this.uiSettings, id).toString();
            // Widgets of the same type that get the same timestamp get a numeric suffix so each
            // writes to its own file.
            String fName = Prefs.getDataPath(this.uiSettings) + "/cache/" + widgetName + "_" + FormatUtils.formatNowForFile();
            String baseName = fName;
            int n = 1;
            // Example: a second file with the same base name becomes base_1 and a third base_2.
            while (!usedNames.add(fName)) {
                fName = baseName + "_" + n++;
            }
            this.exportedFiles.add(PathFiles.fromPath(fName));
            File file = new File(fName);
            // Create the file structure
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            BufferedWriter buf = null;
            try {
                buf = new BufferedWriter(new FileWriter(fName), 100);
                buf.write(content);
                // Closing inside the try flushes the 100-character buffer, so saved is set only
                // once the content reached the file; the second close in finally has no effect on
                // a closed writer.
                buf.close();
                this.saved = true;
            } catch (IOException ignored) {
            } finally {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (this.saved) {
            ListBuilder listBuilder = new ListBuilder(null, false, zipFile, false, false, new GalleryChangeListener(this, this.uiSettings));
            listBuilder.addItems(this.exportedFiles);
            DialogFactory.execute(this.uiSettings, listBuilder);
        } else {
            MessageUtil.show(this.uiSettings, R.string.text_widget_saved_ko, false);
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The cast requires the parameters array to be a Void[] or null.
        Void[] args = (Void[]) params;
        return doInBackground2(args);
    }
}
