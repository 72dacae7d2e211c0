/*
 * Each test writes files into fresh "from" and "to" folders and starts a FileManager through
 * start(), which also opens the progress screen the task asks for. The test then answers any
 * prompt and polls with waitFor until task.state is 3 before reading the files back. waitFor runs
 * the main looper between checks, so the dialogs and results that the background work posts get
 * shown.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import ccc71.cpu.huawei.R;
import lib3c.ui.progress.lib3c_ui_progress;

/**
 * FileManager copies and moves files as MoveTask starts it, from a screen, with the overwrite
 * prompt shown over the progress screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File from, to;

    @Before
    public void folders() throws Exception {
        from = tmp.newFolder("from");
        to = tmp.newFolder("to");
        // These flags are static and the no-to-all test leaves noToAll true, so they are cleared
        // here; otherwise a later test could skip its prompt.
        DialogChoice.yesToAll = false;
        DialogChoice.noToAll = false;
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the task and opens the progress screen that it asks for. */
    private FileManager start(boolean copy, File... files) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FileItem2> sources = new ArrayList<>();
        for (File file : files) sources.add(PathFiles.fromPath(file.getPath()));
        // The boolean chooses between copying (true) and moving (false); the target is the "to"
        // folder as a FileItem2.
        FileManager task = new FileManager(activity, "copy", R.drawable.share, sources, PathFiles.fromPath(to.getPath()), copy, null);
        task.execute();
        // The task asks for the progress activity with an intent. Robolectric only records that
        // intent, so the test checks which screen it names and builds that screen from it.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(lib3c_ui_progress.class.getName(), screen.getComponent().getClassName());
        Robolectric.buildActivity(lib3c_ui_progress.class, screen).setup();
        return task;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Tries for at most 500 × 20 ms, about 10 s; the assertion after the loop fails the test
        // if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void answer(int button) throws Exception {
        // The overwrite prompt appears only after the background work reaches a clashing file, so
        // the test waits until a dialog is actually showing before clicking.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(button).performClick();
    }

    @Test
    public void copyingOverAnExistingFileAsksAndOverwritesIt() throws Exception {
        File source = write(new File(from, "governor.txt"), "interactive");
        write(new File(from, "new.txt"), "ondemand");
        write(new File(to, "governor.txt"), "old");
        // Only governor.txt already exists in the target, so this copy should raise exactly one
        // prompt, and new.txt is copied without asking.
        FileManager task = start(true, source, new File(from, "new.txt"));
        answer(R.id.button_yes);
        waitFor(() -> task.state == 3);
        assertTrue(task.success);
        assertEquals("interactive", read(new File(to, "governor.txt")));
        assertEquals("ondemand", read(new File(to, "new.txt")));
        // A copy leaves the source file in place, unlike the move test below.
        assertTrue(source.exists());
    }

    @Test
    public void movingAFileLeavesItOnlyInTheTarget() throws Exception {
        File source = write(new File(from, "thermal.txt"), "80");
        FileManager task = start(false, source);
        waitFor(() -> task.state == 3);
        assertTrue(task.success);
        assertEquals("80", read(new File(to, "thermal.txt")));
        assertFalse(source.exists());
    }

    @Test
    public void noToAllKeepsTheExistingFiles() throws Exception {
        write(new File(to, "a.txt"), "kept a");
        write(new File(to, "b.txt"), "kept b");
        FileManager task = start(true, write(new File(from, "a.txt"), "new a"), write(new File(from, "b.txt"), "new b"));
        answer(R.id.button_no_all);
        waitFor(() -> task.state == 3);
        assertEquals("kept a", read(new File(to, "a.txt")));
        assertEquals("kept b", read(new File(to, "b.txt")));
        assertTrue(DialogChoice.noToAll);
    }

    @Test
    public void renamingWritesUnderTheNewName() throws Exception {
        write(new File(to, "gpu.txt"), "kept");
        FileManager task = start(true, write(new File(from, "gpu.txt"), "copied"));
        answer(R.id.button_rename);
        // The rename dialog replaces the overwrite prompt; it is recognised as the latest
        // AlertDialog that has no yes button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().findViewById(R.id.button_yes) == null);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The field for the new name is the first child of the dialog's custom view.
        android.widget.EditText name = (android.widget.EditText) ((android.view.ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0);
        name.setText("gpu2.txt");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> task.state == 3);
        assertEquals("kept", read(new File(to, "gpu.txt")));
        assertEquals("copied", read(new File(to, "gpu2.txt")));
    }

    @Test
    public void movingIntoASubfolderLeavesRenamedFilesInIt() throws Exception {
        // a.txt is renamed into from/sub, then b.txt has to be copied over the existing one
        to = new File(from, "sub");
        assertTrue(to.mkdir());
        write(new File(to, "b.txt"), "old");
        FileManager task = start(false, write(new File(from, "a.txt"), "renamed"), write(new File(from, "b.txt"), "copied"));
        answer(R.id.button_yes);
        waitFor(() -> task.state == 3);
        assertTrue(task.success);
        assertTrue(new File(to, "a.txt").exists());
        assertEquals("renamed", read(new File(to, "a.txt")));
        assertEquals("copied", read(new File(to, "b.txt")));
        // No sub folder may appear inside the target itself.
        assertFalse(new File(to, "sub").exists());
        assertFalse(new File(from, "a.txt").exists());
    }
}
