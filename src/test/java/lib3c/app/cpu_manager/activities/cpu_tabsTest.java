package lib3c.app.cpu_manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
     * A tab page that shows its tag.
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

    @Test
    public void theMainScreenShowsEachSelectedTabAndSelectsATabByName() {
        cpu_tabs activity = launch(new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class));
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        activity.addTab("one", "One", Page.class, null);
        activity.addTab("two", "Two", Page.class, null);
        ShadowLooper.idleMainLooper();
        TabPagerAdapter adapter = (TabPagerAdapter) activity.pager.getAdapter();
        int first = adapter.getCount() - 2;

        activity.pager.setCurrentItem(first);
        ShadowLooper.idleMainLooper();
        Page one = (Page) adapter.visibleTabs.get(first).fragment;
        assertTrue(one.visible);

        activity.selectTab("two");
        ShadowLooper.idleMainLooper();
        Page two = (Page) adapter.visibleTabs.get(first + 1).fragment;
        assertEquals(first + 1, activity.pager.getCurrentItem());
        assertTrue(two.visible);
        assertFalse(one.visible);
        assertSame(two, adapter.primaryFragment);
    }

    @Test
    public void theDrawerListsTheCatalogueAndAChildOpensItsTab() {
        Navigation.shortcuts = new ShortcutHandler() {
            @Override
            public boolean startActivityForResult(android.app.Activity activity, GpuItem obj) {
                return false;
            }

            @Override
            public GpuItem[] getAllShortcuts() {
                return new GpuItem[]{
                        new GpuItem(true, 0, cpu_tabs.class, 0, null, null, 0, R.string.activity_cpu, R.string.activity_cpu, 0, 0),
                        new GpuItem(false, 42, cpu_tabs.class, 0, "ccc71.at.cpu_id", "cpu", 0, R.string.text_cpu, R.string.text_cpu, 0, 0),
                        new GpuItem(true, 1, cpu_tabs.class, 0, "ccc71.at.cpu_id", "gpu", 0, R.string.text_gpu, R.string.text_gpu, 0, 0),
                };
            }

            @Override
            public Intent getIntentForResult(android.content.Context context, GpuItem obj, int code, Intent intent, int result, int notification) {
                return null;
            }

            @Override
            public boolean isRequirementFullfilled(android.content.Context context, GpuItem obj) {
                return true;
            }
        };
        cpu_tabs activity = launch(new Intent(RuntimeEnvironment.getApplication(), cpu_tabs.class));
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        DrawerHelper rows = (DrawerHelper) drawer.getExpandableListAdapter();
        assertEquals(2, rows.getGroupCount());
        assertEquals("CPU Manager", rows.groups.get(0).label);
        assertEquals(1, rows.getChildrenCount(0));
        assertTrue(rows.groups.get(0).header);

        View child = rows.getChildView(0, 0, true, null, drawer);
        activity.addTab("cpu", "CPU", Page.class, null);
        activity.addTab("gpu", "GPU", Page.class, null);
        ShadowLooper.idleMainLooper();
        child.findViewById(R.id.child_content).performClick();
        ShadowLooper.idleMainLooper();
        TabPagerAdapter adapter = (TabPagerAdapter) activity.pager.getAdapter();
        assertEquals("cpu", adapter.visibleTabs.get(activity.pager.getCurrentItem()).tag);

        // A group without children opens its entry too.
        drawer.performItemClick(rows.getGroupView(1, false, null, drawer), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("gpu", adapter.visibleTabs.get(activity.pager.getCurrentItem()).tag);
    }
}
