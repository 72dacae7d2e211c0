/*
 * Launches cpu_tabs with a launcher intent, settles, and then selects each pager page in turn. For
 * each page it walks the fragment's view tree with collectTexts and prints what it finds. Last, it
 * prints the groups and child labels of the drawer's DrawerHelper adapter. settle pumps the main
 * looper with real sleeps in between, so readings made on worker threads can post back before
 * anything is read. Nothing is asserted; all output goes to standard output.
 */
package lib3c.app.cpu_manager.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.core.DrawerHelper;
import app.core.Prefs;
import app.core.TabInfo;
import app.core.TabPagerAdapter;

import ccc71.cpu.huawei.R;
import lib3c.ui.widgets.lib3c_usage_bar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example (not a test): opens the main screen as the launcher does, shows each tab in
 * turn and prints the texts it shows, then the rows of the navigation drawer. Run it with
 * stubs/device/run mvn -q test -Dtest=MainScreen
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {

    @Test
    public void show() {
        Prefs.load(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cpu_tabs.class);
        cpu_tabs activity = Robolectric.buildActivity(cpu_tabs.class, launch).setup().get();
        settle();
        // The adapter's visibleTabs is indexed by pager position, so page i and visibleTabs.get(i)
        // describe the same tab.
        TabPagerAdapter adapter = (TabPagerAdapter) activity.pager.getAdapter();
        System.out.println("== " + activity.getTitle() + ": " + adapter.getCount() + " tabs");
        for (int i = 0; i < adapter.getCount(); i++) {
            // Settling after each selection lets the fragment build its view and receive its
            // readings before its texts are collected.
            activity.pager.setCurrentItem(i);
            settle();
            TabInfo tab = adapter.visibleTabs.get(i);
            StringBuilder texts = new StringBuilder();
            collectTexts(tab.fragment.getView(), texts);
            System.out.println("-- tab " + tab.title + ":" + texts);
        }
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        DrawerHelper rows = (DrawerHelper) drawer.getExpandableListAdapter();
        System.out.println("== navigation drawer: " + rows.getGroupCount() + " rows");
        for (int g = 0; g < rows.getGroupCount(); g++) {
            StringBuilder children = new StringBuilder();
            // Each child row prints as " [label]", with the label resolved by
            // DrawerHelper.getLabel from the child entry.
            for (int c = 0; c < rows.getChildrenCount(g); c++)
                children.append(" [").append(DrawerHelper.getLabel(activity, rows.children.get(g).get(c))).append(']');
            System.out.println("-- " + rows.groups.get(g).label + ":" + children);
        }
    }

    /**
     * Lets the screens' background readings arrive.
     */
    private static void settle() {
        // Twenty rounds of idling plus a 50 ms sleep give worker threads about one second to post
        // their results. The final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first walk in child order. A null view, or one that is INVISIBLE or GONE, cuts off its
     * whole subtree. A visible TextView showing "1.2 GHz" adds " [1.2 GHz]", and an empty one adds
     * nothing.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() != 0)
            out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof lib3c_usage_bar)
            out.append(" [").append(((lib3c_usage_bar) view).title).append(' ').append(((lib3c_usage_bar) view).text).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
