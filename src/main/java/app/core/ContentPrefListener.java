/*
 * Lets the user pick a new value for the current widget's content preference through a selectable
 * ConfirmDialog2, then saves it in the background. A click reads the value stored for
 * lib3c_widget_base_prefs.currentWidgetId, opens the dialog with the preference title and gives
 * the dialog a second instance of this class as its value listener. When a value is chosen,
 * onValueSelected rereads the stored value and starts WidgetPrefsUpdateTask only if the choice
 * differs.
 */
package app.core;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class ContentPrefListener implements Preference.OnPreferenceClickListener, ConfirmDialog2.ValueListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final lib3c_switch_preference switchPref;
    public final Preference extraPref;

    public ContentPrefListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference preference, lib3c_switch_preference switchPref, Preference extraPref) {
        this.prefs = prefs;
        this.settings = settings;
        this.preference = preference;
        this.switchPref = switchPref;
        this.extraPref = extraPref;
    }

    /**
     * Same fields as the first constructor, but the switch and plain preference parameters are in
     * swapped positions; Java picks between the two overloads by the static types of those
     * arguments.
     */
    public ContentPrefListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, lib3c_switch_preference switchPref, Preference preference, Preference extraPref) {
        this.prefs = prefs;
        this.settings = settings;
        this.switchPref = switchPref;
        this.preference = preference;
        this.extraPref = extraPref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // show dialog and change preferences
        final lib3c_widget_content_prefs activity = prefs;
        final lib3c_ui_settings context = settings;
        ConfirmDialog2 dialog = new ConfirmDialog2(context, (String) this.preference.getTitle(), WidgetUtils.getWidgetValue(context, lib3c_widget_base_prefs.currentWidgetId));
        dialog.selectable = true;
        // The switch argument in third position selects the second constructor, so the listener
        // built here gets extraPref as its preference and this preference as its extraPref.
        dialog.listener = new ContentPrefListener(activity, context, switchPref, extraPref, this.preference);
        dialog.show();
        return true;
    }

    @Override
    public void onValueSelected(int value) {
        // new value selected
        final lib3c_widget_content_prefs activity = prefs;
        final lib3c_ui_settings context = settings;

        String values = String.valueOf(value);
        // only update when the value changed
        if (WidgetUtils.getWidgetValue(context, lib3c_widget_base_prefs.currentWidgetId) != value) {
            new WidgetPrefsUpdateTask(activity, context, values, value, switchPref, preference, extraPref).execute(new Void[0]);
        }
    }
}
