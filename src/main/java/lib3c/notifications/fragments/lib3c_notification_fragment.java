package lib3c.notifications.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.core.Navigation;
import app.core.NotificationPrefListener;
import app.core.NotificationPrefs;
import app.core.NotificationServiceTask;
import app.core.PreferenceClickListener2;
import app.core.Prefs;
import app.core.at_app_settings;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Status-bar notification settings: a switch for each feature's icon, the refresh rates and the
 * icon packs. Each change refreshes the notification service's state. The shortcut row sets or
 * removes the notification shortcut (lib3c_shortcut_service).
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
        shortcutPreference = findPreference(getString(R.string.PREFSKEY_NOTIF_SHORTCUT));
        if (shortcutPreference != null) {
            // A shortcut is picked only while the channel of its notification is allowed.
            shortcutPreference.setOnPreferenceClickListener(new PreferenceClickListener2(this, settings, "hidden", getPreferenceScreen()));
            showShortcut(Prefs.getNotifShortcutId(settings));
        }
    }

    /**
     * The shortcut picked for request 10 becomes the notification shortcut.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            int id = data.getIntExtra("ccc71.shortcut.ID", -1);
            Prefs.putInt(getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), id);
            showShortcut(id);
            lib3c_shortcut_service.refresh(getActivity());
        }
    }

    /**
     * Shows the shortcut set on its row, which a click then removes.
     */
    public void showShortcut(int id) {
        String label = at_app_settings.getShortcutLabel(getActivity(), id);
        if (label == null)
            return;
        shortcutPreference.setTitle(label);
        shortcutPreference.setSummary(R.string.text_notif_shortcut_remove);
        int icon = Navigation.find(id).icon;
        if (icon != 0)
            shortcutPreference.setIcon(icon);
    }

    /**
     * Shows the refresh rate, in seconds, under its preference.
     */
    public void updateRefreshRate(Preference preference, int seconds) {
        preference.setSummary(getString(R.string.text_notif_rate, seconds));
    }
}
