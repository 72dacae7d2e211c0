/*
 * Base of gauge-colour screens whose two hooks do nothing unless overridden.
 */
package lib3c.widgets.prefs;

import androidx.preference.PreferenceScreen;

public abstract class lib3c_widget_gauge_colors_prefs extends lib3c_widget_base_prefs {
    public void refreshScreen(PreferenceScreen screen) {
    }

    public void applyChanges() {
    }
}
