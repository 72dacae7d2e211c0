/*
 * Builds the help settings screen and routes its rows to click handlers. Versioning and support go
 * to HelpPreferenceClickListener, rating, policy, export and import to PreferenceClickAction kinds
 * 0 to 3, and the debug log row starts a DebugLogCaptureTask. exportSettings packs two temporary
 * zips, one of the app's private data folder and one of its external data folder, into a single
 * settings file on primary storage. It then deletes the temporaries and reports the outcome in a
 * toast.
 */
package lib3c.ui.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.DebugLogCaptureTask;
import app.core.HelpPreferenceClickListener;
import app.core.MessageUtil;
import app.core.PathUtils2;
import app.core.PreferenceClickAction;
import app.core.StorageScanner;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Help: version history, support report, debug log, store page, privacy policy, and the export and
 * import of all settings.
 */
public class lib3c_help_fragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.at_hcs_help, rootKey);
        lib3c_ui_settings settings = (lib3c_ui_settings) getActivity();
        // setClick skips keys absent from the layout, so those rows simply get no handler.
        setClick(R.string.PREFSKEY_VERSIONING, new HelpPreferenceClickListener(this, 0));
        setClick(R.string.PREFSKEY_SUPPORT, new HelpPreferenceClickListener(this, 1));
        setClick(R.string.PREFSKEY_RATE, new PreferenceClickAction(this, settings, 0));
        setClick(R.string.PREFSKEY_POLICY, new PreferenceClickAction(this, settings, 1));
        setClick(R.string.PREFSKEY_EXPORT_SETTINGS, new PreferenceClickAction(this, settings, 2));
        setClick(R.string.PREFSKEY_IMPORT_SETTINGS, new PreferenceClickAction(this, settings, 3));
        setClick(R.string.PREFSKEY_DEBUG_LOG, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new DebugLogCaptureTask(lib3c_help_fragment.this);
                // Returning false leaves the click unconsumed, so the preference goes on to its
                // default click handling after the task starts.
                return false;
            }
        });
    }

    private void setClick(int key, Preference.OnPreferenceClickListener listener) {
        Preference pref = findPreference(getString(key));
        if (pref != null)
            pref.setOnPreferenceClickListener(listener);
    }

    /**
     * Writes the settings file that ImportSettingsListener reads, in the primary storage: a zip
     * holding toolbox_internal.zip (the app's private files, under the package name) and
     * toolbox_data.zip (its folder in Android/data, under the package name).
     */
    public void exportSettings() {
        // getActivity must be non-null, so this only works while the fragment is attached.
        Context context = getActivity().getApplicationContext();
        String path = StorageScanner.getPrimaryStoragePath(context).getPath();
        String app = context.getPackageName();
        // Both intermediate zips are written next to the final file and deleted afterwards,
        // whether or not the export succeeded.
        File internal = new File(path, "toolbox_internal.zip");
        File data = new File(path, "toolbox_data.zip");
        File settingsFile = new File(PathUtils2.joinPath(path, context.getString(R.string.settings_file)));
        boolean ok = false;
        try {
            // Entries are named under the package name, so dataDir/files/a.xml becomes
            // "<package>/files/a.xml".
            zip(internal, app, new File(context.getApplicationInfo().dataDir));
            zip(data, app, new File(StorageScanner.getExternalDataPath(context), app));
            // The outer zip holds the two inner zips at its top level, under their file names.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(settingsFile))) {
                add(out, internal.getName(), internal);
                add(out, data.getName(), data);
            }
            // Set only after the outer stream has closed without error, so a failing close also
            // counts as failure.
            ok = true;
        } catch (IOException e) {
            Log.e("3c.ui", "Failed to export settings to " + settingsFile, e);
        }
        // Runs on failure too; delete just returns false for a file that was never created.
        internal.delete();
        data.delete();
        MessageUtil.showToast(getActivity(), ok ? R.string.text_op_success : R.string.text_op_failed, false);
    }

    /**
     * Zips the files under source, named under folder, leaving out the cache folders.
     */
    private static void zip(File zipFile, String folder, File source) throws IOException {
        // try-with-resources closes the stream, which finishes the archive; if addAll throws, the
        // stream is still closed and a partial file is left.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addAll(out, folder, source);
        }
    }

    private static void addAll(ZipOutputStream out, String name, File dir) throws IOException {
        // Each folder gets its own entry ending in "/", so even empty folders appear in the
        // archive.
        out.putNextEntry(new ZipEntry(name + "/"));
        out.closeEntry();
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, and then the archive holds
        // only that folder's entry.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Any subfolder whose name ends in "cache", such as "cache" or "code_cache", is
                // skipped with everything in it; plain files with such names are still added.
                if (!file.getName().endsWith("cache"))
                    addAll(out, name + "/" + file.getName(), file);
            } else {
                add(out, name + "/" + file.getName(), file);
            }
        }
    }

    private static void add(ZipOutputStream out, String name, File file) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            // Copies through a 64 KiB buffer; read returns -1 at end of stream, which ends the
            // loop.
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
        }
        // Closing the entry finishes it before the next putNextEntry.
        out.closeEntry();
    }
}
