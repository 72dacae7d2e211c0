/*
 * Chooses which data item each slot of the edited widget shows. onCreatePreferences inflates the
 * screen, attaches a listener with a kind number to each entry, and fills every summary through
 * refresh. A chosen item is stored by PreferenceListener, and refreshWidget then saves, redraws
 * the widget and refreshes the gallery preview. The widget edited is the static widgetId inherited
 * from the base screen.
 */
package lib3c.widgets.prefs;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;

import app.core.ConfirmDialog2;
import app.core.ContentPrefListener;
import app.core.PreferenceActionListener;
import app.core.PreferenceClickListener;
import app.core.PreferenceClickListener2;
import app.core.PrefsClickListener;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.WidgetUtils;

/**
 * What the edited widget (lib3c_widget_base_prefs.widgetId) shows: each entry opens the data item
 * chooser for one of its slots, and a choice is stored for it and shown at its next update.
 */
public class lib3c_widget_content_prefs extends lib3c_widget_base_prefs {
    /**
     * The hosting activity, cast; context refers to the same object.
     */
    public lib3c_ui_settings settings;
    public Context context;
    /**
     * Set through setWidgetType; not read in this class.
     */
    public int widgetType;

    /**
     * A chosen data item for the 1x1 widget's first label (kind 0, with none), its second label
     * (1) or its right level (2).
     */
    public static class PreferenceListener implements ConfirmDialog2.ValueListener {
        public final lib3c_widget_content_prefs prefs;
        public final lib3c_ui_settings settings;
        public final int kind;

        public PreferenceListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, int kind) {
            this.prefs = prefs;
            this.settings = settings;
            this.kind = kind;
        }

        @Override
        public void onValueSelected(int value) {
            String text = String.valueOf(value);
            // The value is stored as text in the slot picked by kind, for the static widgetId.
            if (kind == 0) WidgetUtils.setFirstData(settings, widgetId, text);
            else if (kind == 1) WidgetUtils.setSecondData(settings, widgetId, text);
            else WidgetUtils.setThirdData(settings, widgetId, text);
            // The value is stored before the save and redraw, so the update reads it.
            prefs.onDataSelected(value);
            prefs.refreshWidget();
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        // Must run first: it inflates the entries that find looks up and switches widgetId to
        // currentWidgetId when one is set.
        setPreferencesFromResource(R.xml.at_hcs_widget_content, key);
        // The activity must be a lib3c_ui_settings, or the cast throws.
        settings = (lib3c_ui_settings) getActivity();
        context = settings;
        initCommonPreferences();
        int[] slots = {R.string.PREFSKEY_WIDGET_THIRD, R.string.PREFSKEY_WIDGET_SECOND, R.string.PREFSKEY_WIDGET_FIRST,
                R.string.PREFSKEY_WIDGET_GAUGE_TEXT, R.string.PREFSKEY_WIDGET_GAUGE, R.string.PREFSKEY_WIDGET_TOP_LEFT,
                R.string.PREFSKEY_WIDGET_TOP_RIGHT, R.string.PREFSKEY_WIDGET_BOTTOM_LEFT, R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT};
        // The index of each slot is the kind of PreferenceActionListener that edits it.
        for (int type = 0; type < slots.length; type++) {
            // Every key in slots must exist in the inflated XML, since a missing one returns null
            // here.
            Preference pref = find(slots[type]);
            pref.setOnPreferenceClickListener(new PreferenceActionListener(this, settings, pref, type));
        }
        Preference graph = find(R.string.PREFSKEY_WIDGET_GRAPH);
        Preference graph4x1 = find(R.string.PREFSKEY_WIDGET_GRAPH_4X1);
        // The same switch is handed to both graph listeners.
        lib3c_switch_preference enabled = find(R.string.PREFSKEY_WIDGET_GRAPH_ENABLED);
        graph.setOnPreferenceClickListener(new PreferenceClickListener2(this, settings, graph, enabled));
        // The 4x1 listener also receives the 2x1 graph entry.
        graph4x1.setOnPreferenceClickListener(new ContentPrefListener(this, settings, graph4x1, enabled, graph));
        find(R.string.PREFSKEY_WIDGET_PRIMARY).setOnPreferenceClickListener(new PreferenceClickListener(this, find(R.string.PREFSKEY_WIDGET_PRIMARY), 0));
        find(R.string.PREFSKEY_WIDGET_SECONDARY).setOnPreferenceClickListener(new PreferenceClickListener(this, find(R.string.PREFSKEY_WIDGET_SECONDARY), 1));
        // The flag reacts to a value change, while the click entries react to taps; kinds 0, 1 and
        // 2 tell them apart.
        find(R.string.PREFSKEY_WIDGET_FLAG).setOnPreferenceChangeListener(new PrefsClickListener(this, 0));
        find(R.string.PREFSKEY_WIDGET_CLICK).setOnPreferenceClickListener(new PrefsClickListener(this, 1));
        find(R.string.PREFSKEY_WIDGET_LABEL_CLICK).setOnPreferenceClickListener(new PrefsClickListener(this, 2));
        refresh();
    }

    /**
     * The return type is inferred at the call; a mismatched Preference subtype fails with a
     * ClassCastException at the assignment.
     */
    private <T extends Preference> T find(int key) {
        return findPreference(getString(key));
    }

    private void summary(int key, int dataId) {
        // The summary is the display name of dataId.
        find(key).setSummary(WidgetUtils.getDataName(context, dataId));
    }

    /**
     * Shows the data item of each slot.
     */
    public void refresh() {
        summary(R.string.PREFSKEY_WIDGET_TOP_LEFT, WidgetUtils.getTopLeftData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_TOP_RIGHT, WidgetUtils.getTopRightData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_BOTTOM_LEFT, WidgetUtils.getBottomLeftData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_BOTTOM_RIGHT, WidgetUtils.getBottomRightData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_FIRST, WidgetUtils.getFirstData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_SECOND, WidgetUtils.getSecondData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_THIRD, WidgetUtils.getThirdData(context, widgetId));
        // The gauge value is stored one above the data id whose name is shown; for example, a
        // stored 5 shows the name of item 4.
        summary(R.string.PREFSKEY_WIDGET_GAUGE, WidgetUtils.getGaugeData(context, widgetId) - 1);
        summary(R.string.PREFSKEY_WIDGET_GAUGE_TEXT, WidgetUtils.getGaugeTextData(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_PRIMARY, WidgetUtils.getPrimaryValue(context, widgetId));
        summary(R.string.PREFSKEY_WIDGET_SECONDARY, WidgetUtils.getSecondaryValue(context, widgetId));
        // The graph summary is built from the widget's whole content setting rather than from a
        // single item.
        find(R.string.PREFSKEY_WIDGET_GRAPH).setSummary(WidgetUtils.getSummary(context, WidgetUtils.getWidgetContent(context, widgetId)));
    }

    public void updateValue(int dataId) {
        // dataId is unused; every summary is redrawn.
        refresh();
    }

    public void onDataSelected(int dataId) {
        savePreferences();
    }

    public void setWidgetType(int type) {
        widgetType = type;
    }

    /**
     * The widget shows its changed content at once.
     */
    public void refreshWidget() {
        // The save comes first, because updateWidget reloads the widget's settings from the
        // preferences.
        savePreferences();
        updateWidget();
        refreshPreview();
    }
}
