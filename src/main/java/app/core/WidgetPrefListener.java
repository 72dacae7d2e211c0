/*
 * Handles change and click events on a widget's look settings. On a change, kind selects which
 * setting is written for the widget in lib3c_widget_base_prefs.widgetId, mostly through
 * WidgetUtils and for grid and quality through a Prefs editor, and most branches then call
 * prefs.updatePreview; the method returns true to accept the value and false only when a negative
 * text size opens a dialog for a custom value. On a click, the current widget's look is copied
 * onto every other loaded widget id, with the attribute set picked by the current widget's initial
 * layout, and each widget whose look summary changes is added to changedWidgetIds.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class WidgetPrefListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Values for kind; 9 has no name, so kind 9 or any other unlisted value falls to the default
     * branch, which stores the update frequency.
     */
    private static final int LOOK_COLOR = 0;
    private static final int GRAPH_MODE = 1;
    private static final int SHOW_LEGEND = 2;
    private static final int SHOW_GRID = 3;
    private static final int LABEL_SIZE = 4;
    private static final int PADDING_TOP = 5;
    private static final int PADDING_BOTTOM = 6;
    private static final int QUALITY = 7;
    private static final int ACCENT_COLOR = 8;
    private static final int SHADOW = 10;
    private static final int TEXT_SIZE = 11;

    /**
     * Fixed at construction, so one listener instance serves exactly one preference.
     */
    public final int kind;
    /**
     * Owning settings screen; its settings field is the Context for every read and write, and its
     * updatePreview is called after most writes.
     */
    public final lib3c_widget_look_prefs prefs;

    public WidgetPrefListener(lib3c_widget_look_prefs prefs, int kind) {
        this.kind = kind;
        // The switch has only a default, so prefs is assigned the same way for every kind.
        switch (kind) {
            default:
                this.prefs = prefs;
        }
    }

    /**
     * Each branch casts newValue to the type its preference sends: Integer for colors, Boolean for
     * toggles, String for list and text entries; any other type throws ClassCastException. Every
     * write targets the widget in the static lib3c_widget_base_prefs.widgetId, shared by all
     * listeners.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case LOOK_COLOR: {
                int color = (Integer) newValue;
                WidgetUtils.setLookColor(prefs.settings, lib3c_widget_base_prefs.widgetId, color);
                prefs.updatePreview();
                return true;
            }
            case GRAPH_MODE: {
                // List values arrive as strings, so non-numeric text throws NumberFormatException;
                // the write is skipped when the mode is unchanged, but the preview is refreshed
                // either way.
                int mode = Integer.parseInt((String) newValue);
                if (mode != WidgetUtils.getGraphMode(prefs.settings, lib3c_widget_base_prefs.widgetId)) {
                    WidgetUtils.setGraphMode(prefs.settings, lib3c_widget_base_prefs.widgetId, mode);
                }
                prefs.updatePreview();
                return true;
            }
            case SHOW_LEGEND: {
                // Unlike GRAPH_MODE, both the write and the preview refresh happen only on a real
                // change; true is returned in both cases, so the preference accepts the value.
                boolean show = (Boolean) newValue;
                if (show != WidgetUtils.getGraphLegend(prefs.settings, lib3c_widget_base_prefs.widgetId)) {
                    Log.i("toolkit.widgets",
                            "Changing graph legend from " + WidgetUtils.getGraphLegend(prefs.settings, lib3c_widget_base_prefs.widgetId)
                            + " to " + show);
                    WidgetUtils.setGraphLegend(prefs.settings, lib3c_widget_base_prefs.widgetId, show);
                    prefs.updatePreview();
                }
                return true;
            }
            case SHOW_GRID: {
                boolean show = (Boolean) newValue;
                if (show != WidgetUtils.getGraphGrid(prefs.settings, lib3c_widget_base_prefs.widgetId)) {
                    Log.i("toolkit.widgets",
                            "Changing graph grid from " + WidgetUtils.getGraphGrid(prefs.settings, lib3c_widget_base_prefs.widgetId)
                            + " to " + show);
                    // Grid is written through a Prefs editor instead of WidgetUtils: the key is
                    // the PREFSKEY_WIDGET_GFX_GRID string with the widget id appended, so widget
                    // 12 gets that string followed by "12".
                    Context context = prefs.settings;
                    int widgetId = lib3c_widget_base_prefs.widgetId;
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    // The cast on the next line requires Prefs.getEditor to return a
                    // DatabasePreferencesEditor; Prefs.apply then receives that same editor.
                    String key = context.getString(R.string.PREFSKEY_WIDGET_GFX_GRID) + widgetId;
                    ((DatabasePreferencesEditor) editor).putBoolean(key, show);
                    Prefs.apply(editor);
                    prefs.updatePreview();
                }
                return true;
            }
            case LABEL_SIZE: {
                String value = (String) newValue;
                // Stored without a preview refresh, unlike most other look changes.
                WidgetUtils.setLabelSize(prefs.settings, lib3c_widget_base_prefs.widgetId, value);
                return true;
            }
            case PADDING_TOP: {
                // Parsed through StringUtils2.parseIntOrDefault with 0 as the default argument,
                // while GRAPH_MODE and TEXT_SIZE call Integer.parseInt directly.
                int padding = StringUtils2.parseIntOrDefault((String) newValue, 0);
                Log.i("toolkit.widgets", "New widget padding top: " + padding);
                WidgetUtils.setPaddingTop(prefs.settings, lib3c_widget_base_prefs.widgetId, padding);
                prefs.updatePreview();
                return true;
            }
            case PADDING_BOTTOM: {
                int padding = StringUtils2.parseIntOrDefault((String) newValue, 0);
                Log.i("toolkit.widgets", "New widget padding bottom: " + padding);
                WidgetUtils.setPaddingBottom(prefs.settings, lib3c_widget_base_prefs.widgetId, padding);
                prefs.updatePreview();
                return true;
            }
            case QUALITY: {
                String value = (String) newValue;
                Context context = prefs.settings;
                int widgetId = lib3c_widget_base_prefs.widgetId;
                SharedPreferences.Editor editor = Prefs.getEditor();
                // Key is the PREFSKEY_WIDGET_QUALITY string plus the widget id; the raw string
                // goes in through storeValue and no preview refresh follows.
                String key = context.getString(R.string.PREFSKEY_WIDGET_QUALITY) + widgetId;
                ((DatabasePreferencesEditor) editor).storeValue(key, value);
                Prefs.apply(editor);
                return true;
            }
            case ACCENT_COLOR: {
                int color = (Integer) newValue;
                WidgetUtils.setAccentColor(prefs.settings, lib3c_widget_base_prefs.widgetId, color);
                prefs.updatePreview();
                return true;
            }
            case SHADOW: {
                boolean enabled = (Boolean) newValue;
                WidgetUtils.setShadow(prefs.settings, lib3c_widget_base_prefs.widgetId, enabled);
                prefs.updatePreview();
                return true;
            }
            case TEXT_SIZE: {
                String value = (String) newValue;
                // Non-negative entries are stored as the original string, e.g. "14"; a non-numeric
                // entry throws NumberFormatException here.
                if (Integer.parseInt(value) >= 0) {
                    WidgetUtils.setTextSize(prefs.settings, lib3c_widget_base_prefs.widgetId, value);
                    prefs.updatePreview();
                    return true;
                }
                // A negative entry asks for a custom value
                EditText text = new lib3c_edit_text(prefs.settings);
                text.setInputType(2);
                // Prefilled with the widget's current text size, so the dialog opens on the stored
                // value.
                text.setText(String.valueOf(WidgetUtils.getTextSize(prefs.settings, lib3c_widget_base_prefs.widgetId)));
                ThemedAlertBuilder builder = DialogFactory.create(prefs.settings);
                builder.setTitle(R.string.text_select_value);
                builder.setCancelable(true);
                builder.setView(text);
                // OK hands prefs and the field to DialogClickListener2; cancel has no listener and
                // only closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener2(prefs, text));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.showDialog(true);
                ViewUtils.showKeyboard(prefs.settings, text);
                // False rejects the negative entry, so the preference keeps its previous value;
                // any custom value comes from the dialog's OK listener.
                return false;
            }
            default: {
                // Reached for kind 9 and every other unlisted kind; the string is stored as the
                // update frequency.
                String value = (String) newValue;
                WidgetUtils.setUpdateFrequency(prefs.settings, lib3c_widget_base_prefs.widgetId, value);
                prefs.updatePreview();
                return true;
            }
        }
    }

    /**
     * Copies the current widget's look onto every other id in lib3c_widget_base.widgetIds. Returns
     * false without copying when the current widget has no AppWidgetProviderInfo, and true
     * otherwise.
     */
    @Override
    public boolean onPreferenceClick(Preference pref) {
        Log.i("toolkit.widgets", "Updating widgets theme!");
        // Fills the static widgetIds list read on the next line, so the loop uses the ids loaded
        // here.
        lib3c_widget_base.loadWidgetIds(prefs.settings);
        ArrayList<Integer> widgetIds = lib3c_widget_base.widgetIds;
        // saveLook runs before the copy loop, which reads the current widget's values back through
        // the WidgetUtils getters.
        prefs.saveLook();
        PreferencesStore prefsFile = Prefs.getPrefs();
        DatabasePreferencesEditor editor = new DatabasePreferencesEditor(prefsFile);
        // Provider info of the current widget, not of the targets; its initialLayout decides which
        // attributes are copied to every target.
        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(prefs.settings)
                .getAppWidgetInfo(lib3c_widget_base_prefs.widgetId);
        if (appWidgetInfo == null) {
            Log.e("toolkit.widgets", "Cannot update theme: no AWPI");
            return false;
        }
        int count = widgetIds.size();
        for (int index = 0; index < count; index++) {
            int widgetId = widgetIds.get(index);
            // The source widget is skipped so its look is not copied onto itself.
            if (lib3c_widget_base_prefs.widgetId == widgetId) {
                continue;
            }
            // Summary taken before copying; comparing it afterwards tells whether this target
            // actually changed.
            String before = prefs.getLookSummary(widgetId);
            lib3c_ui_settings settings = prefs.settings;
            // Background style, shadow, text color and both paddings are copied for every layout;
            // each copy reads the source widget id, writes the target id and re-reads
            // prefs.settings.
            WidgetUtils.setBackgroundStyle(settings, widgetId, WidgetUtils.getBackgroundStyle(settings, lib3c_widget_base_prefs.widgetId));
            settings = prefs.settings;
            WidgetUtils.setShadow(settings, widgetId, WidgetUtils.getShadow(settings, lib3c_widget_base_prefs.widgetId));
            settings = prefs.settings;
            WidgetUtils.setTextColor(settings, widgetId, WidgetUtils.getTextColor(settings, lib3c_widget_base_prefs.widgetId));
            settings = prefs.settings;
            WidgetUtils.setPaddingTop(settings, widgetId, WidgetUtils.getPaddingTop(settings, lib3c_widget_base_prefs.widgetId));
            settings = prefs.settings;
            WidgetUtils.setPaddingBottom(settings, widgetId, WidgetUtils.getPaddingBottom(settings, lib3c_widget_base_prefs.widgetId));
            int initialLayout = appWidgetInfo.initialLayout;
            // The two meter layouts copy text size, font, low and high colors, meter style and
            // colors and label size; the graph layout copies text size, font, label, value, low
            // and high colors and the legend; any other layout copies only text size, font, label
            // and value colors.
            if (initialLayout != R.layout.pmw_widget_1x1_s3 && initialLayout != R.layout.pmw_widget_2x1_ds_s3) {
                if (initialLayout == R.layout.at_widget_graph) {
                    settings = prefs.settings;
                    // Text size goes through String.valueOf, so a size of 14 is written as "14",
                    // the same String form the TEXT_SIZE branch passes to setTextSize.
                    WidgetUtils.setTextSize(settings, widgetId,
                            String.valueOf(WidgetUtils.getTextSize(settings, lib3c_widget_base_prefs.widgetId)));
                    settings = prefs.settings;
                    WidgetUtils.setFontStyle(settings, widgetId, WidgetUtils.getFontStyle(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setLabelColor(settings, widgetId, WidgetUtils.getLabelColor(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setValueColor(settings, widgetId, WidgetUtils.getValueColor(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setLowColor(settings, widgetId, WidgetUtils.getLowColor(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setHighColor(settings, widgetId, WidgetUtils.getHighColor(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setGraphLegend(settings, widgetId, WidgetUtils.getGraphLegend(settings, lib3c_widget_base_prefs.widgetId));
                } else {
                    settings = prefs.settings;
                    WidgetUtils.setTextSize(settings, widgetId,
                            String.valueOf(WidgetUtils.getTextSize(settings, lib3c_widget_base_prefs.widgetId)));
                    settings = prefs.settings;
                    WidgetUtils.setFontStyle(settings, widgetId, WidgetUtils.getFontStyle(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setLabelColor(settings, widgetId, WidgetUtils.getLabelColor(settings, lib3c_widget_base_prefs.widgetId));
                    settings = prefs.settings;
                    WidgetUtils.setValueColor(settings, widgetId, WidgetUtils.getValueColor(settings, lib3c_widget_base_prefs.widgetId));
                }
            } else {
                settings = prefs.settings;
                WidgetUtils.setTextSize(settings, widgetId,
                        String.valueOf(WidgetUtils.getTextSize(settings, lib3c_widget_base_prefs.widgetId)));
                settings = prefs.settings;
                WidgetUtils.setFontStyle(settings, widgetId, WidgetUtils.getFontStyle(settings, lib3c_widget_base_prefs.widgetId));
                settings = prefs.settings;
                WidgetUtils.setLowColor(settings, widgetId, WidgetUtils.getLowColor(settings, lib3c_widget_base_prefs.widgetId));
                settings = prefs.settings;
                WidgetUtils.setHighColor(settings, widgetId, WidgetUtils.getHighColor(settings, lib3c_widget_base_prefs.widgetId));
                settings = prefs.settings;
                WidgetUtils.setMeterStyle(settings, widgetId, WidgetUtils.getMeterStyle(settings, lib3c_widget_base_prefs.widgetId));
                settings = prefs.settings;
                WidgetUtils.setMeterColor(settings, widgetId, WidgetUtils.getMeterColor(settings, lib3c_widget_base_prefs.widgetId));
                settings = prefs.settings;
                WidgetUtils.setMeterBackColor(settings, widgetId, WidgetUtils.getMeterBackColor(settings, lib3c_widget_base_prefs.widgetId));
                settings = prefs.settings;
                // Label size also goes through String.valueOf, matching the String value the
                // LABEL_SIZE branch stores.
                WidgetUtils.setLabelSize(settings, widgetId,
                        String.valueOf(WidgetUtils.getLabelSize(settings, lib3c_widget_base_prefs.widgetId)));
            }
            // A target is recorded only when its summary text differs, and the contains check
            // keeps changedWidgetIds free of duplicates across repeated clicks.
            if (!before.equals(prefs.getLookSummary(widgetId))) {
                ArrayList<Integer> changed = lib3c_widget_base_prefs.changedWidgetIds;
                if (!changed.contains(widgetId)) {
                    changed.add(Integer.valueOf(widgetId));
                }
            }
        }
        // Applied once after all targets are processed, including when no widget changed.
        Prefs.apply(editor);
        // The confirmation shows and true is returned even when every target already matched.
        MessageUtil.show(prefs.settings, R.string.theme_updated, false);
        return true;
    }

}
