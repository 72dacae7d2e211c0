package lib3c.notifications.fragments;

import android.os.Bundle;

import androidx.preference.Preference;

import app.core.NotificationPrefListener;
import app.core.NotificationPrefs;
import app.core.NotificationServiceTask;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Status-bar notification settings: a switch for each feature's icon, the refresh rates and the
 * icon packs. Each change refreshes the notification service's state.
 */
public class lib3c_notification_fragment extends lib3c_base_notification_fragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.at_hcs_notifications, rootKey);
        lib3c_ui_settings settings = (lib3c_ui_settings) getActivity();
        for (String feature : NotificationPrefs.FEATURES) {
            Preference pref = findPreference("notif_" + feature);
            if (pref != null)
                pref.setOnPreferenceChangeListener((p, value) -> {
                    new NotificationServiceTask(this);
                    return true;
                });
        }
        Preference rate = findPreference(getString(R.string.PREFSKEY_NOTIF_RATE));
        if (rate != null) {
            rate.setOnPreferenceChangeListener(new NotificationPrefListener(this, settings, 0));
            updateRefreshRate(rate, NotificationPrefs.getInterval(settings));
        }
        Preference standby = findPreference(getString(R.string.PREFSKEY_NOTIF_STANDBY_RATE));
        if (standby != null)
            standby.setOnPreferenceChangeListener(new NotificationPrefListener(this, settings, 0));
        Preference packs = findPreference(getString(R.string.PREFSKEY_NOTIF_PACKS));
        if (packs != null)
            packs.setOnPreferenceClickListener(new NotificationPrefListener(this, settings, 1));
    }

    /**
     * Shows the refresh rate, in seconds, under its preference.
     */
    public void updateRefreshRate(Preference preference, int seconds) {
        preference.setSummary(getString(R.string.text_notif_rate, seconds));
    }
}
