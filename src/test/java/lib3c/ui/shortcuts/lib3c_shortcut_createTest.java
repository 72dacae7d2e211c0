/*
 * Tests the shortcut-creation activity that ACTION_CREATE_SHORTCUT starts. Its activity.entries
 * list gives each list position a GpuItem with a targetId, and the helpers translate a targetId
 * into a position, because positions shift with the entries that are present. Clicking a paid
 * entry opens the ShortcutChecker dialog and sets no result; clicking a free entry finishes with
 * RESULT_OK and a result intent that carries the id, the name and the intent to launch. Entries
 * for other apps are listed only when the package manager knows their activity, and they carry
 * that activity's label.
 */
package lib3c.ui.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.GpuItem;
import app.core.PackageNames;
import app.core.at_app_settings;
import app.core.ShortcutChecker;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.ui.settings.fragments.lib3c_header_fragment;

@RunWith(RobolectricTestRunner.class)
public class lib3c_shortcut_createTest {
    @Test
    public void theChosenEntryGivesAShortcutThatOpensItsScreenAndPaidEntriesStayLocked() {
        lib3c_shortcut_create activity = Robolectric.buildActivity(lib3c_shortcut_create.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // The list is the first child of the activity's content view.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // A one-click tab of the main screen needs the shortcut purchase, which the billing
        // stand-in does not have: the purchase dialog opens and no shortcut is made.
        int summary = position(activity, 18);
        // The view is null and the position is passed as both position and id, the way the list
        // reports a tap.
        list.performItemClick(null, summary, summary);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShortcutChecker);
        assertNull(shadowOf(activity).getResultIntent());

        // The settings entry is free.
        int settingsEntry = position(activity, 1);
        list.performItemClick(null, settingsEntry, settingsEntry);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the chosen targetId under this extra, here 1 for the settings entry.
        assertEquals(1, result.getIntExtra("ccc71.shortcut.ID", -1));
        assertEquals(activity.getString(R.string.menu_settings), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(settings.class.getName(), shortcut.getComponent().getClassName());

        // Launching the shortcut's intent opens settings on its header list.
        settings opened = Robolectric.buildActivity(settings.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof lib3c_header_fragment);
    }

    @Test
    public void anotherAppsEntryIsListedOnlyWhileThatAppIsInstalled() {
        ComponentName taskManager = new ComponentName(PackageNames.tmPackage, "lib3c.app.task_manager.activities.task_manager");
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // Before the package manager knows the activity, no entry with targetId 5 is built.
        assertFalse(hasPosition(Robolectric.buildActivity(lib3c_shortcut_create.class, create).setup().get(), 5));

        // The list is built when the activity is created, so a new activity is needed to see the
        // registered app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(taskManager);
        assertTrue(hasPosition(Robolectric.buildActivity(lib3c_shortcut_create.class, create).setup().get(), 5));

        // Such an entry is named by the app's own label, as in the drawer, in the list, on the
        // home-screen shortcut and on the notification shortcut row.
        ActivityInfo explorer = new ActivityInfo();
        explorer.packageName = PackageNames.explorerPackage;
        explorer.name = "lib3c.app.explorer.explorer";
        // nonLocalizedLabel gives the label that the package manager reports for this activity.
        explorer.nonLocalizedLabel = "Explorer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(explorer);
        lib3c_shortcut_create activity = Robolectric.buildActivity(lib3c_shortcut_create.class, create).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int position = position(activity, 7);
        assertEquals("Explorer", list.getAdapter().getItem(position));
        list.performItemClick(null, position, position);
        assertEquals("Explorer", shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // getShortcutLabel returns the same label for targetId 7 as the list and the result
        // intent.
        assertEquals("Explorer", at_app_settings.getShortcutLabel(activity, 7));
    }

    private static boolean hasPosition(lib3c_shortcut_create activity, int id) {
        for (GpuItem item : activity.entries)
            if (item.targetId == id) return true;
        return false;
    }

    private static int position(lib3c_shortcut_create activity, int id) {
        for (int i = 0; i < activity.entries.size(); i++)
            if (activity.entries.get(i).targetId == id) return i;
        // Fails the test with the missing id, rather than letting a -1 position cause a click
        // elsewhere.
        throw new AssertionError("No shortcut " + id);
    }
}
