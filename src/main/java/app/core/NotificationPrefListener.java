/*
 * Handles notification settings: a refresh rate change is parsed, pushed to the notification
 * fragment and followed by a settings refresh, while a click opens the notification packs screen.
 */
package app.core;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class NotificationPrefListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final lib3c_notification_fragment fragment;
    public final lib3c_ui_settings settings;

    public NotificationPrefListener(lib3c_notification_fragment f, lib3c_ui_settings s, int mode) {
        this.fragment = f;
        this.settings = s;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        lib3c_notification_fragment f = this.fragment;
        lib3c_ui_settings s = this.settings;
        // The value arrives as a string; a non-numeric one throws NumberFormatException here.
        int value = Integer.parseInt((String) newValue);
        Log.i("3c.notifications", "New notification refresh rate: " + value);

        f.updateRefreshRate(preference, value);

        new NotificationServiceTask(f);

        // The refresh is skipped once the activity is finishing; returning true lets the
        // preference keep the new value.
        if (!s.isFinishing()) s.refresh();

        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Fragment f = fragment;
        lib3c_ui_settings s = settings;
        f.startActivity(new Intent(s, lib3c_notification_packs.class));
        return true;
    }

}
