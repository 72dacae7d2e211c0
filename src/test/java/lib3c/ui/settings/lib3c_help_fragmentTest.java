/*
 * Checks the help screen's export, import and support-report rows against files on Robolectric's
 * emulated storage. Setup registers a shared storage dir, clears the cached primary storage,
 * restarts app state, opens the help fragment and builds the settings file path that the export
 * and import tests use. Export must write a zip of two inner zips that import later restores. A
 * broken zip must be refused with a failure toast and no preference change. The support report
 * must hand a chooser an ACTION_SEND_MULTIPLE intent carrying the collected text files. Background
 * work is awaited with lib3c_ui_settingsTest.waitUntil, polling toasts, dialogs and started
 * activities.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.Prefs;
import app.core.StorageScanner;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;

@RunWith(RobolectricTestRunner.class)
public class lib3c_help_fragmentTest {
    private settings activity;
    private PreferenceFragmentCompat help;
    private File settingsFile;

    @Before
    public void openHelp() {
        // The device's shared storage, which the write-access check asks about.
        ShadowEnvironment.addExternalDir("storage");
        // Each test has storage of its own.
        StorageScanner.primaryStorage = null;
        lib3c_ui_settingsTest.restart();
        activity = lib3c_ui_settingsTest.open();
        help = (PreferenceFragmentCompat) lib3c_ui_settingsTest.click(activity, R.string.PREFSKEY_HELP);
        // Built after the storage cache is reset, so the path points into this test's storage.
        settingsFile = new File(StorageScanner.getPrimaryStoragePath(activity), activity.getString(R.string.settings_file));
    }

    private void clickImportAndConfirm() {
        help.findPreference(activity.getString(R.string.PREFSKEY_IMPORT_SETTINGS)).performClick();
        // Import asks for confirmation first; its positive button starts the read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String stored(String key) {
        return Prefs.getString(key, null);
    }

    @Test
    public void exportWritesTheSettingsFileAndImportReadsItBack() throws Exception {
        // A marker value that the import must bring back after it is changed.
        Prefs.commit(Prefs.getEditor().putString("exportTest", "exported"));
        help.findPreference(activity.getString(R.string.PREFSKEY_EXPORT_SETTINGS)).performClick();
        // The export runs after the storage check, off the main thread; its toast ends it.
        lib3c_ui_settingsTest.waitUntil(() -> activity.getString(R.string.text_op_success).equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(settingsFile)) {
            // Collections.list turns the entry enumeration into a list so it can be iterated in
            // order.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) names.add(entry.getName());
        }
        // Order matters: the internal zip comes first, then the data zip.
        assertEquals("[toolbox_internal.zip, toolbox_data.zip]", names.toString());

        // Changing the marker after export lets the later check prove the value came from the
        // file.
        Prefs.commit(Prefs.getEditor().putString("exportTest", "changed"));
        clickImportAndConfirm();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog is kept so the wait can detect the next dialog, which the import
        // shows when done.
        lib3c_ui_settingsTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog imported = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.imported_settings), shadowOf(imported).getMessage().toString());
        // Closing it ends the app (System.exit), which would end the test run whenever the
        // dialog's window is torn down later.
        imported.setOnDismissListener(null);

        // The app ends after an import (the dialog's button) and starts again.
        lib3c_ui_settingsTest.restart();
        // After the restart, the stored value must be the exported one, not the changed one.
        assertEquals("exported", stored("exportTest"));
    }

    @Test
    public void aFileThatIsNotASettingsFileIsRefused() throws Exception {
        // A zip entry header that the file then breaks off.
        byte[] broken = new byte[64];
        java.util.Arrays.fill(broken, (byte) 0xff);
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, broken, 0, 4);
        try (FileOutputStream out = new FileOutputStream(settingsFile)) {
            // Replaces the settings file's contents, so import reads only these bytes.
            out.write(broken);
        }
        Prefs.commit(Prefs.getEditor().putString("exportTest", "kept"));
        clickImportAndConfirm();
        // Any toast ends the wait; the next assertion tells failure from success.
        lib3c_ui_settingsTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.text_op_failed), ShadowToast.getTextOfLatestToast());
        // The marker set before import must survive, showing that a failed import leaves
        // preferences untouched.
        assertEquals("kept", stored("exportTest"));
    }

    @Test
    public void theSupportReportCollectsItsFilesIntoTheMail() throws Exception {
        Prefs.commit(Prefs.getEditor().putString("supportTest", "reported"));
        help.findPreference(activity.getString(R.string.PREFSKEY_SUPPORT)).performClick();
        // The report's progress screen opens first; the mail app's chooser once the report is made.
        Intent[] chooser = new Intent[1];
        // Drains started activities on each poll, passing over the progress screen until a chooser
        // intent appears.
        lib3c_ui_settingsTest.waitUntil(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) chooser[0] = started;
            return chooser[0] != null;
        });
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The subject carries the device model, read from Build.MODEL here as well.
        assertEquals("Support Request - " + Build.MODEL, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("support@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<String> attached = new ArrayList<>();
        // Only the last path segment of each attachment uri is compared, so the folder the files
        // sit in is not checked.
        for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) attached.add(uri.getLastPathSegment());
        // containsAll allows extra attachments; the list itself is the failure message.
        assertTrue(attached.toString(), attached.containsAll(java.util.Arrays.asList("prefs.txt", "app_info.txt", "cpu_info.txt", "mount_info.txt", "logcat.txt")));
        // prefs.txt is read from the support folder under the data path and decoded with the
        // default charset.
        String prefs = new String(java.nio.file.Files.readAllBytes(new File(Prefs.getDataPath(activity) + "support/prefs.txt").toPath()));
        // Preferences are dumped as key = value lines.
        assertTrue(prefs.contains("supportTest = reported"));
    }
}
