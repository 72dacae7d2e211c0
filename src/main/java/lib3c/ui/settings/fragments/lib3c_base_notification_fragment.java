package lib3c.ui.settings.fragments;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the notification settings screens: shortcutPreference is the entry of the notification
 * shortcut.
 */
public abstract class lib3c_base_notification_fragment extends PreferenceFragmentCompat {
    public Preference shortcutPreference;
}
