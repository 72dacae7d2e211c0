/*
 * Opens a list dialog of content choices for the widget being configured when a widget content
 * preference is clicked. Mode 0 lists the standard options and replies through PrefsClickListener
 * with code 3; any other mode lists the extra options with code 4.
 */
package app.core;

import androidx.preference.Preference;

import java.util.Objects;

import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final lib3c_widget_content_prefs contentPrefs;
    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.mode;

        switch (i) {
            case 0: {
                lib3c_widget_content_prefs contentPref = this.contentPrefs;
                Preference pref = this.preference;
                Objects.requireNonNull(contentPref);
                // The widget id is read from the static lib3c_widget_base_prefs.widgetId, so the
                // list is built for whichever widget that field holds at click time.
                ConfirmDialog2 builder = new ConfirmDialog2(contentPref.context, (String) pref.getTitle(), WidgetUtils.getContentOptions(contentPref.context, lib3c_widget_base_prefs.widgetId));
                builder.setupList();
                builder.setupButtons();
                builder.listener = new PrefsClickListener(contentPref, 3);
                builder.show();
                return true;
            }

            default: {
                lib3c_widget_content_prefs contentPref2 = this.contentPrefs;
                Preference pref2 = this.preference;
                Objects.requireNonNull(contentPref2);
                ConfirmDialog2 builder2 = new ConfirmDialog2(contentPref2.context, (String) pref2.getTitle(), WidgetUtils.getExtraContentOptions(contentPref2.context, lib3c_widget_base_prefs.widgetId));
                builder2.setupList();
                builder2.setupButtons();
                builder2.listener = new PrefsClickListener(contentPref2, 4);
                builder2.show();
                return true;
            }
        }
    }

    /**
     * LOCAL_LOGV is stored as the mode that picks the branch in onPreferenceClick.
     */
    public PreferenceClickListener(lib3c_widget_content_prefs preference, Preference p, int LOCAL_LOGV) {
        this.mode = LOCAL_LOGV;
        this.contentPrefs = preference;
        this.preference = p;
    }
}
