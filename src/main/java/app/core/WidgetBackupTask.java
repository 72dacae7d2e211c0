package app.core;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Widget backup task collects all widget files for a backup archive
 */
public class WidgetBackupTask extends BackgroundTask2<Void, Void, Void> {
    /**
     * Raw list of the widget files to offer for backup.
     */
    public final ArrayList widgetFiles = new ArrayList();
    public FileItem2 zipFile;
    public final lib3c_ui_settings settings;
    public final lib3c_widget_prefs widgetPrefs;

    /**
     * Create a widget backup task
     *
     * @param widgetPrefs the preferences
     * @param settings calling context
     */
    public WidgetBackupTask(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings settings) {
        super(10);
        this.widgetPrefs = widgetPrefs;
        this.settings = settings;
    }

    /**
     * Read all files from the widgets directory
     *
     * @param unused empty arguments
     *
     * @return always null
     */
    @Override
    public Void doInBackground(Void... unused) {
        FileItem2[] files;
        // list all files in /widgets directory
        files = ((FileItem) PathFiles.fromPath(Prefs.getDataPath(settings) + "/widgets")).listChildren();
        // With no files, widgetFiles stays empty and zipFile stays null, yet onPostExecute still
        // shows the dialog.
        if (files == null || files.length == 0) {
            return null;
        }

        Collections.addAll(widgetFiles, files);
        // The archive target is in the cache directory under the data path.
        zipFile = PathFiles.fromPath(Prefs.getDataPath(settings) + "/cache/at_widgets.zip");

        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        ListBuilder builder = new ListBuilder(null, false, zipFile, false, false,
                new GalleryChangeListener(this, settings));

        // Every listed file is added to the dialog.
        builder.addItems(widgetFiles);

        DialogFactory.execute(settings, builder);
    }
}
