package lib3c.widgets.prefs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.core.ColorPickerDialog;
import app.core.Prefs;
import app.core.WidgetPrefListener;
import app.core.WidgetPrefListener2;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;

/**
 * The look of the edited widget (lib3c_widget_base_prefs.widgetId): each change is stored for it
 * at once, and the widget is updated to show it.
 */
public class lib3c_widget_look_prefs extends lib3c_widget_base_prefs {
    public static final int DEFAULT_STATE = 0;
    public lib3c_ui_settings settings;
    public Context context;

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        setPreferencesFromResource(R.xml.at_hcs_widget_look, key);
        settings = (lib3c_ui_settings) getActivity();
        context = settings;
        initCommonPreferences();
        // The text size is the setting that takes a value typed in (DialogClickListener2).
        editedKey = "text_size";

        ListPreference size = findPreference(getString(R.string.PREFSKEY_WIDGET_TEXT_SIZE));
        size.setValue(String.valueOf((int) WidgetUtils.getTextSize(context, widgetId)));
        size.setOnPreferenceChangeListener(new WidgetPrefListener(this, 11));

        colorPicker(R.string.PREFSKEY_WIDGET_TEXT_COLOR, 3);

        ListPreference icon = findPreference(getString(R.string.PREFSKEY_WIDGET_ICON));
        icon.setValue(String.valueOf(WidgetUtils.getBottomIcon(context, widgetId)));
        icon.setOnPreferenceChangeListener(new WidgetPrefListener2(this, icon, 2));

        EditTextPreference padding = findPreference(getString(R.string.PREFSKEY_WIDGET_PADDING_TOP));
        padding.setText(String.valueOf(WidgetUtils.getPaddingTop(context, widgetId)));
        padding.setOnPreferenceChangeListener(new WidgetPrefListener(this, 5));

        SwitchPreferenceCompat legend = findPreference(getString(R.string.PREFSKEY_WIDGET_GRAPH_LEGEND));
        legend.setChecked(WidgetUtils.getGraphLegend(context, widgetId));
        legend.setOnPreferenceChangeListener(new WidgetPrefListener(this, 2));

        colorPicker(R.string.PREFSKEY_WIDGET_BG_PICK, 0);
        colorPicker(R.string.PREFSKEY_WIDGET_SECONDARY_COLOR, 4);
        // The icon and style lists, by the kind of WidgetPrefListener2 that stores them.
        int[] icons = {R.string.PREFSKEY_WIDGET_ICON_TOP, 1, R.string.PREFSKEY_WIDGET_ICON_ALT, 5, R.string.PREFSKEY_WIDGET_ICON_EXTRA, 6, R.string.PREFSKEY_WIDGET_ICON_STYLE, 7};
        for (int i = 0; i < icons.length; i += 2) {
            Preference pref = findPreference(getString(icons[i]));
            pref.setOnPreferenceChangeListener(new WidgetPrefListener2(this, pref, icons[i + 1]));
        }
        // The other settings, by the kind of WidgetPrefListener that stores them.
        int[] others = {R.string.PREFSKEY_WIDGET_GRAPH_MODE, 1, R.string.PREFSKEY_WIDGET_GRID, 3, R.string.PREFSKEY_WIDGET_LABEL_SIZE, 4,
                R.string.PREFSKEY_WIDGET_PADDING_BOTTOM, 6, R.string.PREFSKEY_WIDGET_QUALITY_LIST, 7, R.string.PREFSKEY_WIDGET_SHADOW, 10,
                R.string.PREFSKEY_WIDGET_UPDATE_FREQUENCY, 9};
        for (int i = 0; i < others.length; i += 2) {
            findPreference(getString(others[i])).setOnPreferenceChangeListener(new WidgetPrefListener(this, others[i + 1]));
        }

        findPreference(getString(R.string.PREFSKEY_WIDGET_APPLY_ALL)).setOnPreferenceClickListener(new WidgetPrefListener(this, 0));
    }

    /**
     * A colour entry: it opens the colour picker on the setting's colour (the text colour while
     * none is stored), whose colour WidgetPrefListener2 of kind mode stores.
     */
    private void colorPicker(int key, int mode) {
        final Preference pref = findPreference(getString(key));
        pref.setOnPreferenceClickListener(p -> {
            int color = WidgetUtils.getTextColor(context, widgetId);
            if (mode == 0) {
                color = Color.parseColor(Prefs.getString(getString(R.string.PREFSKEY_WIDGET_BG_COLOR) + widgetId, String.format("#%08X", color)));
            } else if (mode == 4) {
                color = WidgetUtils.get(widgetId, "secondary_color", color);
            }
            new ColorPickerDialog(settings, new WidgetPrefListener2(this, pref, mode), color).show();
            return true;
        });
    }

    /**
     * Shows a changed setting on the widget and its preview.
     */
    public void updatePreview() {
        savePreferences();
        updateWidget();
        refreshPreview();
    }

    public void applyChanges() {
        updatePreview();
    }

    public void saveLook() {
        savePreferences();
    }

    /**
     * The look settings of a widget, to tell whether copying the look changed it.
     */
    public String getLookSummary(int id) {
        StringBuilder sb = new StringBuilder();
        for (String name : WidgetUtils.SETTINGS) {
            sb.append(WidgetUtils.get(id, name, 0)).append(',');
        }
        return sb.toString();
    }
}
