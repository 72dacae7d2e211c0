package app.core;

import android.widget.EditText;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import java.io.File;
import java.util.Arrays;

import lib3c.lib3c;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * The widget screen's file entries; mode 0 loads a saved configuration into the edited widget, 1
 * saves its configuration under a name, 2 offers to import, export (to share) or back up every
 * widget's settings, and 3 imports exported settings.
 */
public final class PreferenceClickListener3 implements Preference.OnPreferenceClickListener {
    public final lib3c_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final int mode;

    public PreferenceClickListener3(lib3c_widget_prefs prefs, lib3c_ui_settings settings, int mode) {
        this.prefs = prefs;
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String folder = Prefs.getDataPath(settings) + "widgets/";
        switch (mode) {
            case 0: {
                final String[] names = new File(folder).list();
                if (names == null || names.length == 0) {
                    MessageUtil.show(settings, R.string.text_widget_import_ko, false);
                    return true;
                }
                Arrays.sort(names);
                DialogFactory.create(settings).setTitle(preference.getTitle()).setItems(names, (dialog, which) -> {
                    lib3c_widget_base_prefs.importWidget(lib3c_widget_base_prefs.widgetId, lib3c.readFile(false, folder + names[which]));
                    prefs.savePreferences();
                    prefs.updateWidget();
                    prefs.refreshPreview();
                }).show();
                return true;
            }
            case 1: {
                final EditText name = new lib3c_edit_text(settings);
                DialogFactory.create(settings).setTitle(preference.getTitle()).setView(name)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (name.getText().length() == 0) return;
                            String path = folder + name.getText().toString().replace(" ", "_");
                            new SaveFileTask(prefs, path, lib3c_widget_base_prefs.exportWidget(lib3c_widget_base_prefs.widgetId), settings).executeTask();
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
            case 2:
                DialogFactory.create(settings).setTitle(preference.getTitle())
                        .setItems(R.array.widget_share_actions, new DialogClickListener2(prefs, settings)).show();
                return true;
            default:
                new WidgetImportTask(prefs, settings).executeTask(new Void[0]);
                return true;
        }
    }
}
