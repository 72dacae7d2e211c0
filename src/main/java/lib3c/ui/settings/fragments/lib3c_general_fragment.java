/*
 * Builds the general settings screen from its XML and hooks each row to a handler. Language,
 * navigation reset, in-app purchases and donations go to SettingsPrefListener with a kind number.
 * Resetting the yes/no answers and clearing the cache first ask through ConfirmClickListener. The
 * two backup-location rows open a folder chooser instead. Every handler gets the hosting activity
 * cast to lib3c_ui_settings, so the fragment only works inside that activity.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.ConfirmClickListener;
import app.core.ConfirmDialog;
import app.core.DatabaseSpec;
import app.core.FileChooserDialog;
import app.core.FileItem2;
import app.core.PathFiles;
import app.core.Prefs;
import app.core.SettingsPrefListener;
import app.core.SettingsToggleListener;
import app.core.StorageScanner;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * General settings: language, navigation menu reset, the "ask me again" answers, the cache, the
 * in-app purchases and the donations.
 */
public class lib3c_general_fragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before setPreferencesFromResource so that the inflated rows read and write
        // their values through Prefs.
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.at_hcs_general, rootKey);
        lib3c_ui_settings settings = (lib3c_ui_settings) getActivity();
        // A key missing from the layout makes findPreference return null, and that row is skipped
        // without a handler.
        Preference pref = findPreference(getString(R.string.PREFSKEY_LANGUAGE));
        if (pref != null)
            pref.setOnPreferenceChangeListener(new SettingsPrefListener(settings, 1));
        pref = findPreference(getString(R.string.PREFSKEY_RESET_NAV));
        if (pref != null)
            pref.setOnPreferenceClickListener(new SettingsPrefListener(settings, 2));
        pref = findPreference(getString(R.string.PREFSKEY_INAPPS));
        if (pref != null)
            pref.setOnPreferenceClickListener(new SettingsPrefListener(settings, 5));
        pref = findPreference(getString(R.string.PREFSKEY_DONATE));
        if (pref != null)
            pref.setOnPreferenceClickListener(new SettingsPrefListener(settings, 4));
        pref = findPreference(getString(R.string.PREFSKEY_RESET_YESNO));
        // Kind 0 is the yes/no reset and kind 1 the cache clearing; both get this fragment and the
        // activity.
        if (pref != null)
            pref.setOnPreferenceClickListener(new ConfirmClickListener(this, settings, 0));
        pref = findPreference(getString(R.string.PREFSKEY_CLEAR_CACHE));
        if (pref != null)
            pref.setOnPreferenceClickListener(new ConfirmClickListener(this, settings, 1));
        // Kind 0 is the main backup location and 1 the secondary; the kind decides how the chosen
        // folder is stored.
        setupBackupLocation(settings, R.string.PREFSKEY_BACKUP_LOCATION, 0);
        setupBackupLocation(settings, R.string.PREFSKEY_SECONDARY_BACKUP_LOCATION, 1);
    }

    /**
     * The row of a backup location (kind 0 the backup, 1 the secondary) shows its folder. A folder
     * picked in its chooser is stored, ending in "/", and when the old folder holds files the user
     * is asked whether to move them there.
     */
    public void setupBackupLocation(final lib3c_ui_settings settings, int keyId, final int kind) {
        final String key = getString(keyId);
        final Preference pref = findPreference(key);
        if (pref == null)
            return;
        // The summary shows the stored folder, or stays empty while none is set.
        pref.setSummary(Prefs.getString(key, null));
        pref.setOnPreferenceClickListener(preference -> {
            // Read at click time, so a folder picked earlier in the same visit is the one compared
            // with and moved from.
            final String old = Prefs.getString(key, null);
            // With no folder stored yet, the chooser opens at the primary storage root.
            String start = old != null ? old : StorageScanner.getPrimaryStoragePath(settings).getPath();
            new FileChooserDialog(settings, String.valueOf(pref.getTitle()), start, true, new DatabaseSpec(13) {
                @Override
                public void onSelected(FileItem2 folder) {
                    // Adding a trailing "/" makes "/sdcard/bk" and "/sdcard/bk/" both become
                    // "/sdcard/bk/", so they compare equal with the stored value below.
                    String path = folder.getPath().endsWith("/") ? folder.getPath() : folder.getPath() + "/";
                    // The main location goes through Prefs.setBackupLocation, which also takes the
                    // activity; the secondary is stored as a plain string under its key.
                    if (kind == 0)
                        Prefs.setBackupLocation(settings, path);
                    else
                        Prefs.putString(key, path);
                    pref.setSummary(path);
                    // There is nothing to move when no folder was set before or the same folder
                    // was picked again.
                    if (old == null || old.equals(path))
                        return;
                    FileItem2 oldFolder = PathFiles.fromPath(old);
                    FileItem2[] files = oldFolder.listFiles();
                    // listFiles gives null for a missing or unreadable folder; the move is offered
                    // only when it returns at least one entry.
                    if (files != null && files.length != 0)
                        new ConfirmDialog(settings, R.string.yes_no_move_backups, new SettingsToggleListener(settings, oldFolder, folder, kind));
                }
            }).show();
            // Returning true marks the click as handled.
            return true;
        });
    }
}
