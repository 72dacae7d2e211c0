package lib3c.app.cpu_manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseFragment;
import app.core.DrawerHelper;
import app.core.GpuItem;
import app.core.Navigation;
import app.core.Prefs;
import app.core.ShortcutHandler;
import app.core.TabInfo;
import app.core.TabPagerAdapter;

import ccc71.cpu.huawei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class cpu_tabsTest {
    /**
     * A plain page, to have more than one tab to switch between.
     */
    public static class Page extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = new LinearLayout(inflater.getContext());
            TextView text = new TextView(inflater.getContext());
            text.setText(getTag());
            rootView.addView(text);
            return rootView;
        }
    }

    @Before
    public void setUp() {
        Prefs.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Navigation.shortcuts = null;
    }

    private static cpu_tabs launch(Intent intent) {
        cpu_tabs activity = Robolectric.buildActivity(cpu_tabs.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static TabInfo current(cpu_tabs activity) {
        return ((TabPagerAdapter) activity.pager.getAdapter()).visibleTabs.get(activity.pager.getCurrentItem());
    }

    @Test
    public void theMainScreenOpensTheNamedTabAndShowsEachSelectedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class);
        cpu_tabs first = launch(intent);
        assertNotNull(first.findViewById(R.id.drawer_layout));
        assertSame(first.tabs.get(0), current(first));
        assertTrue(current(first).fragment.visible);

        // The extra names the tab to open, here the last one.
        String last = first.tabs.get(first.tabs.size() - 1).tag;
        cpu_tabs activity = launch(intent.putExtra("ccc71.at.cpu_id", last));
        assertEquals(last, current(activity).tag);
        assertTrue(current(activity).fragment.visible);

        // Each tab selected by name takes the screen from the one before and shows its fragment.
        for (TabInfo tab : activity.tabs) {
            TabInfo before = current(activity);
            activity.selectTab(tab.tag);
            ShadowLooper.idleMainLooper();
            assertSame(tab, current(activity));
            assertTrue(tab.fragmentClass.isInstance(tab.fragment));
            assertTrue(tab.fragment.visible);
            assertNotNull(tab.fragment.getView());
            if (before != tab)
                assertFalse(before.fragment.visible);
        }
    }

    @Test
    public void theDrawerListsTheCatalogueAndChoosingARowOpensIt() {
        Navigation.shortcuts = new ShortcutHandler() {
            @Override
            public boolean startActivityForResult(Activity activity, GpuItem obj) {
                return false;
            }

            @Override
            public GpuItem[] getAllShortcuts() {
                return new GpuItem[]{
                        new GpuItem(true, 0, cpu_tabs.class, 0, null, null, 0, R.string.activity_cpu, R.string.activity_cpu, 0, 0),
                        new GpuItem(false, 42, cpu_tabs.class, 0, "ccc71.at.cpu_id", "cpu", 0, R.string.text_cpu, R.string.text_cpu, 0, 0),
                        new GpuItem(true, 1, cpu_tabs.class, 0, "ccc71.at.cpu_id", "page", 0, R.string.text_summary, R.string.text_summary, 0, 0),
                };
            }

            @Override
            public Intent getIntentForResult(Context context, GpuItem obj, int code, Intent intent, int result, int notification) {
                return null;
            }

            @Override
            public boolean isRequirementFullfilled(Context context, GpuItem obj) {
                return true;
            }
        };
        cpu_tabs activity = launch(new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class));
        activity.addTab("page", "Page", Page.class, null);
        activity.selectTab("page");
        ShadowLooper.idleMainLooper();
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        DrawerHelper rows = (DrawerHelper) drawer.getExpandableListAdapter();
        assertEquals(2, rows.getGroupCount());
        assertEquals("CPU Manager", rows.groups.get(0).label);
        assertTrue(rows.groups.get(0).header);
        assertEquals(1, rows.getChildrenCount(0));

        // A child row opens its tab.
        rows.getChildView(0, 0, true, null, drawer).findViewById(R.id.child_content).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cpu", current(activity).tag);

        // So does a group row without children.
        drawer.performItemClick(rows.getGroupView(1, false, null, drawer), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("page", current(activity).tag);
    }
}
