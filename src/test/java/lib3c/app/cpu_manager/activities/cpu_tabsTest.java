/*
 * Robolectric tests of cpu_tabs: which tab opens at launch or through selectTab, the rows that
 * DrawerHelper builds for the drawer, and cpu_popup showing the CPU controller in popup mode.
 * Settings are loaded before each test, and after each one BackgroundWork is drained so that rows
 * loaded late land in the right test. launch builds and sets up the activity and then idles the
 * main looper. current maps the pager's current item to its TabInfo through the adapter's
 * visibleTabs.
 */
package lib3c.app.cpu_manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import app.core.BackgroundWork;
import app.core.CpuController;
import app.core.DrawerHelper;
import app.core.Prefs;
import app.core.TabInfo;
import app.core.TabPagerAdapter;

import lib3c.app.cpu_manager.fragments.cpu_popup;

import ccc71.cpu.huawei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class cpu_tabsTest {
    @Before
    public void setUp() {
        Prefs.load(RuntimeEnvironment.getApplication());
    }

    /** The tabs load their rows in the background: they land in this test, not in the next one. */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        BackgroundWork.finish();
    }

    private static cpu_tabs launch(Intent intent) {
        cpu_tabs activity = Robolectric.buildActivity(cpu_tabs.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static TabInfo current(cpu_tabs activity) {
        // The pager position indexes visibleTabs, not the activity's tabs list, so this returns
        // the tab actually on screen.
        return ((TabPagerAdapter) activity.pager.getAdapter()).visibleTabs.get(activity.pager.getCurrentItem());
    }

    @Test
    public void theMainScreenOpensTheNamedTabAndShowsEachSelectedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class);
        cpu_tabs first = launch(intent);
        assertNotNull(first.findViewById(R.id.drawer_layout));
        // Without the extra, the first tab is the one shown, and its fragment is marked visible.
        assertSame(first.tabs.get(0), current(first));
        assertTrue(current(first).fragment.visible);

        // The extra names the tab to open, here the last one.
        String last = first.tabs.get(first.tabs.size() - 1).tag;
        // The same intent object is reused with the extra added, and a second activity is built
        // from it.
        cpu_tabs activity = launch(intent.putExtra("ccc71.at.cpu_id", last));
        assertEquals(last, current(activity).tag);
        assertTrue(current(activity).fragment.visible);

        // Each tab selected by name takes the screen from the one before and shows its fragment.
        for (TabInfo tab : activity.tabs) {
            // Captured before the selection so that the old tab can be checked as hidden
            // afterwards.
            TabInfo before = current(activity);
            activity.selectTab(tab.tag);
            // Lets the pager's page change and the fragment's start run before the checks.
            ShadowLooper.idleMainLooper();
            assertSame(tab, current(activity));
            assertTrue(tab.fragmentClass.isInstance(tab.fragment));
            assertTrue(tab.fragment.visible);
            assertNotNull(tab.fragment.getView());
            // When the selected tab is already the one shown, there is no other tab that should
            // have been hidden.
            if (before != tab)
                assertFalse(before.fragment.visible);
        }
    }

    @Test
    public void theDrawerListsTheShortcutCatalogueAndChoosingARowOpensIt() {
        cpu_tabs activity = launch(new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class));
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        DrawerHelper rows = (DrawerHelper) drawer.getExpandableListAdapter();
        // The main screen's row heads the rows of its tabs; the settings row stands alone.
        int main = -1, settings = -1;
        for (int g = 0; g < rows.getGroupCount(); g++) {
            if (rows.groups.get(g).navigationId == 0)
                main = g;
            if (rows.groups.get(g).navigationId == 1)
                settings = g;
        }
        assertEquals("CPU Manager", rows.groups.get(main).label);
        assertTrue(rows.groups.get(main).header);
        assertEquals(0, rows.getChildrenCount(settings));
        int times = -1;
        for (int c = 0; c < rows.getChildrenCount(main); c++) {
            // The child whose extraValue is "times" is the row for the tab with that tag, which
            // the click below must open.
            if ("times".equals(rows.children.get(main).get(c).extraValue))
                times = c;
        }

        // A child row opens its tab in place.
        rows.getChildView(main, times, false, null, drawer).findViewById(R.id.child_content).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("times", current(activity).tag);

        // A row without children opens its screen.
        drawer.performItemClick(rows.getGroupView(settings, false, null, drawer), drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(settings)), settings);
        // Robolectric records activities started by this one, so the settings screen launch can be
        // read back.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ccc71.st.cpu.settings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCpuPopupShowsTheCpuTabInItsPopupMode() {
        ActivityController<cpu_popup> controller = Robolectric.buildActivity(cpu_popup.class).setup();
        ShadowLooper.idleMainLooper();
        // The popup's fragment field is cast to CpuController to read its popup and visible flags.
        CpuController cpu = (CpuController) controller.get().fragment;
        assertTrue(cpu.popup);
        assertTrue(cpu.visible);
        assertNotNull(cpu.getView());
        // Closed again, so that no later test finds it among the open activities.
        controller.pause().stop().destroy();
    }
}
