/*
 * Opens FileChooserDialog on a temporary folder in file mode, clicks list rows by name, and checks
 * both the listed items and the item passed to the DatabaseSpec listener. In items, position 0 is
 * null for the parent entry; folders follow, then files.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import ccc71.cpu.huawei.R;

/**
 * The file chooser as the load screens open it, with a DatabaseSpec(13) listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileItem2 chosen;

    private FileChooserDialog open(File folder) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The start path ends in a slash and names the folder to open.
        FileChooserDialog dialog = new FileChooserDialog(activity, "Select", folder.getPath() + "/", false, new DatabaseSpec(13) {
            @Override
            public void onSelected(FileItem2 item) {
                chosen = item;
            }
        });
        // Directory mode is off, so clicking a file selects it and clicking a folder opens it.
        dialog.setDirectoryMode(false);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void click(FileChooserDialog dialog, String name) {
        ListView list = dialog.view.findViewById(R.id.file_list);
        // Row positions match indexes in items, so the matching index is clicked; the null parent
        // entry is skipped.
        for (int i = 0; i < dialog.items.size(); i++) {
            FileItem2 item = dialog.items.get(i);
            if (item != null && item.getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the names actually listed, so a missing row shows what was there instead.
        throw new AssertionError(name + " not listed in " + dialog.items);
    }

    @Test
    public void goesIntoASubFolderAndReturnsTheChosenFile() throws Exception {
        File root = tmp.newFolder("governors");
        new File(root, "ondemand.txt").createNewFile();
        new File(root, "saved").mkdir();
        new File(root, "saved/interactive.txt").createNewFile();
        FileChooserDialog dialog = open(root);
        // the parent entry, then the folder before the file
        assertNull(dialog.items.get(0));
        assertEquals("saved", dialog.items.get(1).getName());
        assertEquals("ondemand.txt", dialog.items.get(2).getName());

        click(dialog, "saved");
        // Inside "saved" the list holds the parent entry and interactive.txt only.
        assertEquals(2, dialog.items.size());
        click(dialog, "interactive.txt");
        assertEquals(new File(root, "saved/interactive.txt").getPath(), chosen.getPath());
        // Choosing a file passes its path to the listener and closes the dialog.
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void anEmptyFolderShowsAsEmpty() throws Exception {
        FileChooserDialog dialog = open(tmp.newFolder("thermals"));
        // An empty folder lists only the parent entry and shows the empty view, and the dialog
        // stays open with nothing chosen.
        assertEquals(1, dialog.items.size());
        assertEquals(View.VISIBLE, dialog.view.findViewById(R.id.file_empty).getVisibility());
        assertTrue(dialog.dialog.isShowing());
        assertNull(chosen);
    }
}
