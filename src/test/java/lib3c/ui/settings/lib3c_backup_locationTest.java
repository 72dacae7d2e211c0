/*
 * Exercises the backup-location row in general settings by driving its folder chooser dialog and
 * the move prompt that follows. Three temporary folders are made; the old one holds two files, and
 * one of them also exists in the new folder with different content. The first pick answers yes to
 * the move, goes through the progress activity that hosts the overwrite prompt, declines the
 * overwrite, and checks which files moved and that the location is stored and shown. The second
 * pick answers no and checks nothing moved. The chooser helper takes the first list item as the
 * way up.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.FileItem2;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.ui.progress.lib3c_ui_progress;

/**
 * The backup location row of the general settings: a folder picked in its chooser is stored, and
 * the files of the old one move there when the user says yes.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_backup_locationTest {
    /**
     * TemporaryFolder makes fresh folders for each test and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        // UTF-8 on both sides, so read returns exactly what write stored.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static AlertDialog latest() {
        // Returns the most recent dialog of any kind; the cast fails if that dialog is not an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the row's chooser, goes up from the stored folder into name and selects it. */
    private static void choose(Preference row, String name) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        ListView list = latest().findViewById(R.id.file_list);
        // Item 0 goes up one level, so the list shows the stored folder's parent, where the
        // sibling temp folders appear.
        list.performItemClick(null, 0, 0);
        // Scans the refreshed adapter and skips null entries.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FileItem2 item = (FileItem2) list.getAdapter().getItem(i);
            if (item != null && item.getName().equals(name)) {
                // Selecting the matching row and confirming with the positive button makes the
                // pick.
                list.performItemClick(null, i, i);
                latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reaching here means the name never appeared in the parent listing.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void choosingAFolderStoresItAndMovesTheOldFilesOnlyWhenAsked() throws Exception {
        // All three sit in the same temp root, so each can be reached from the others' parent.
        File old = tmp.newFolder("old"), chosen = tmp.newFolder("new"), third = tmp.newFolder("third");
        write(new File(old, "cpu.txt"), "moved");
        // gpu.txt exists in both old and new, which is what makes the move ask before overwriting.
        write(new File(old, "gpu.txt"), "new gpu");
        write(new File(chosen, "gpu.txt"), "kept gpu");
        lib3c_ui_settingsTest.restart();
        // Stored with a trailing slash; the summary and saved preference are compared in the same
        // form.
        Prefs.setBackupLocation(RuntimeEnvironment.getApplication(), old.getPath() + "/");
        settings activity = lib3c_ui_settingsTest.open();
        PreferenceFragmentCompat general = (PreferenceFragmentCompat) lib3c_ui_settingsTest.click(activity, R.string.PREFSKEY_GENERAL);
        Preference row = general.findPreference(activity.getString(R.string.PREFSKEY_BACKUP_LOCATION));
        assertEquals(old.getPath() + "/", row.getSummary());

        choose(row, "new");
        AlertDialog move = latest();
        assertEquals(activity.getString(R.string.yes_no_move_backups), shadowOf(move).getMessage().toString());
        // Yes starts the move, which runs behind a progress screen.
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The move's progress screen opens, and hosts the prompt for the file already there.
        Intent[] screen = new Intent[1];
        // screen[0] keeps the first started activity, since getNextStartedActivity consumes each
        // intent it returns.
        lib3c_ui_settingsTest.waitUntil(() -> screen[0] != null || (screen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(lib3c_ui_progress.class.getName(), screen[0].getComponent().getClassName());
        // The screen is built by hand from that intent so the overwrite prompt has a window to
        // show in.
        Robolectric.buildActivity(lib3c_ui_progress.class, screen[0]).setup();
        lib3c_ui_settingsTest.waitUntil(() -> latest().findViewById(R.id.button_no) != null);
        // Declining the overwrite keeps the new folder's gpu.txt and leaves the old one in place,
        // while cpu.txt still moves.
        latest().findViewById(R.id.button_no).performClick();
        // The success toast marks the end of the move.
        lib3c_ui_settingsTest.waitUntil(() -> activity.getString(R.string.text_op_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("moved", read(new File(chosen, "cpu.txt")));
        assertFalse(new File(old, "cpu.txt").exists());
        assertEquals("kept gpu", read(new File(chosen, "gpu.txt")));
        assertEquals("new gpu", read(new File(old, "gpu.txt")));
        assertEquals(chosen.getPath() + "/", Prefs.getString(activity.getString(R.string.PREFSKEY_BACKUP_LOCATION), null));
        assertEquals(chosen.getPath() + "/", row.getSummary());

        // Answering no leaves the files where they are; the new folder is stored all the same.
        choose(row, "third");
        assertEquals(activity.getString(R.string.yes_no_move_backups), shadowOf(latest()).getMessage().toString());
        // The negative button answers the move prompt with no.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(chosen, "cpu.txt").exists());
        // third stays empty and chosen still holds cpu.txt, so no file was moved.
        assertEquals(0, third.list().length);
        assertEquals(third.getPath() + "/", row.getSummary());
    }
}
