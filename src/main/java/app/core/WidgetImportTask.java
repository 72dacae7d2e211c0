// provisional: owned by issue 15
package app.core;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Imports widget settings for the widget settings screen; only what DialogClickListener2 uses.
 */
public class WidgetImportTask extends BackgroundTask2<Void, Void, Void> {
    public final lib3c_widget_prefs widgetPrefs;
    public final lib3c_ui_settings settings;

    public WidgetImportTask(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings settings) {
        super(10);
        this.widgetPrefs = widgetPrefs;
        this.settings = settings;
    }

    @Override
    public Void doInBackground(Void... params) {
        return null;
    }
}
