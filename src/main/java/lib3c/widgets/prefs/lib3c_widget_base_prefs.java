package lib3c.widgets.prefs;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceFragmentCompat;

import app.core.Prefs;

import java.util.ArrayList;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;

/**
 * Base of the widget settings screens: the widget being edited, and its settings as text to save
 * to a file and read back.
 */
public abstract class lib3c_widget_base_prefs extends PreferenceFragmentCompat {
    public static int widgetId;
    public static int currentWidgetId = -1;
    public static int widgetConfig;
    public static String editedKey;
    public static final ArrayList<Integer> changedWidgetIds = new ArrayList<>();
    public Activity activity;
    public lib3c_widgets_gallery gallery;

    /**
     * The screens keep their values in the app's preferences, for the widget that the
     * configuration screen was opened for.
     */
    @Override
    public void setPreferencesFromResource(int preferencesResId, String key) {
        if (currentWidgetId != -1) widgetId = currentWidgetId;
        lib3c_ui_settings.setupFragment(this);
        super.setPreferencesFromResource(preferencesResId, key);
    }

    public void initCommonPreferences() {
        activity = getActivity();
    }

    /**
     * Shows the edited widget's settings; they are read from the preferences when used.
     */
    public void loadPreferences() {
        currentWidgetId = widgetId;
    }

    /**
     * Writes the edited widget's pending settings, and marks it for its next update.
     */
    public void savePreferences() {
        Prefs.commit(Prefs.getEditor());
        if (!changedWidgetIds.contains(widgetId)) changedWidgetIds.add(widgetId);
    }

    public void refreshPreview() {
        if (gallery != null) gallery.refreshSelected();
    }

    /**
     * Leaving the screen: the widgets whose settings changed are updated with them.
     */
    public void pausePreview() {
        Context context = activity != null ? activity : getActivity();
        if (context == null || changedWidgetIds.isEmpty()) return;
        int[] ids = new int[changedWidgetIds.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = changedWidgetIds.get(i);
        changedWidgetIds.clear();
        lib3c_widget_base.updateWidgets(context, ids, true, false, true);
    }

    /**
     * The widget's settings, one "name=value" line each.
     */
    public static String exportWidget(int id) {
        StringBuilder sb = new StringBuilder();
        for (String name : WidgetUtils.SETTINGS) {
            String value = Prefs.getString(WidgetUtils.key(name, id), null);
            if (value != null) {
                sb.append(name).append('=').append(value).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Gives the widget the settings of an exported text; lines that name no setting are skipped.
     */
    public static void importWidget(int id, String content) {
        for (String line : content.split("\n")) {
            int sep = line.indexOf('=');
            if (sep <= 0) continue;
            String name = line.substring(0, sep);
            for (String setting : WidgetUtils.SETTINGS) {
                if (setting.equals(name)) {
                    WidgetUtils.set(id, name, Integer.parseInt(line.substring(sep + 1).trim()));
                }
            }
        }
    }

    /**
     * Redraws the edited widget with its settings read again.
     */
    public void updateWidget() {
        Context context = activity != null ? activity : getActivity();
        lib3c_widget_base.updateWidgets(context, new int[]{widgetId}, true, false, true);
    }
}
