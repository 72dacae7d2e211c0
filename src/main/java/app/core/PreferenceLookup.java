/*
 * Finds a preference in the given screen, using as its key the text of string resource i from the
 * widget content settings screen.
 */
package app.core;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class PreferenceLookup {
    public static Preference findPreference(lib3c_widget_content_prefs lib3c_widget_content_prefs, int i, PreferenceScreen preferenceScreen) {
        return preferenceScreen.findPreference(lib3c_widget_content_prefs.getResources().getText(i));
    }
}
