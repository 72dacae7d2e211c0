/*
 * Builds the drawer's two-level list from the shortcut catalogue and keeps the drawer's lock mode
 * in step with it. refreshDrawer walks the catalogue once. Each drawer entry becomes a group and
 * the entries after it become that group's children. It then installs a fresh DrawerHelper as the
 * list's adapter, with click, long-click and context-menu listeners. hideItem, resetItems and
 * removeDrawer all end in that same refresh, which reads the hidden keys and the expanded group
 * indices from preferences. createDrawerToggle hooks the action bar to the layout and records the
 * drawer's state in the static field.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib3c.ui.widgets.lib3c_drawer_layout;

/**
 * The navigation drawer: wraps an activity's content in it and lists the shortcut catalogue as
 * groups (entries marked for the drawer) and their children (the entries after each). Rows hidden
 * by the user are kept in PREFS.NAV.BAR.HIDDEN.ITEMS; with every row hidden the drawer is locked
 * closed.
 */
public class DrawerHelper extends BaseExpandableAdapter {
    /**
     * Keys of the groups the user hid, each the entry's targetId as text, joined by '|', for
     * example "5|7".
     */
    public static final String HIDDEN_ITEMS = "PREFS.NAV.BAR.HIDDEN.ITEMS";

    /**
     * Rows listed by the last refresh.
     */
    public static int navItems;
    /**
     * Last DrawerLayout.STATE_* the drawer reported.
     */
    public static int state;

    public boolean clickable = true;
    /**
     * groups and children are parallel lists: children.get(i) holds the rows under groups.get(i),
     * and refreshDrawer always adds to both together.
     */
    public final List<NavItem> groups;
    public final List<List<GpuItem>> children;

    public DrawerHelper(Context context, List<NavItem> groups, List<List<GpuItem>> children) {
        super(context, false);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Groups are identified by their position, while children use their entry's targetId.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition).targetId;
    }

    @Override
    public View createGroupView(int groupPosition, View convertView, ViewGroup parent) {
        NavItem item = groups.get(groupPosition);
        // Groups and children share the at_nav_item layout, so a recycled view is reused as the
        // same TextView, and the tag carries the item with the row.
        TextView view = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(context).inflate(R.layout.at_nav_item, parent, false);
        view.setText(item.label);
        view.setTag(item);
        return view;
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        GpuItem item = children.get(groupPosition).get(childPosition);
        TextView view = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(context).inflate(R.layout.at_nav_item, parent, false);
        view.setText(getLabel(context, item));
        view.setTag(item);
        return view;
    }

    /**
     * The entry's label; for another app, its own label, or null while it is not installed.
     */
    public static String getLabel(Context context, GpuItem item) {
        // A nonzero string resource wins; otherwise the intent from Navigation.getIntent must
        // resolve to an activity.
        if (item.label != 0)
            return context.getString(item.label);
        ResolveInfo info = context.getPackageManager().resolveActivity(Navigation.getIntent(context, item), 0);
        // An unresolved intent gives null, which refreshDrawer takes as a reason not to show the
        // group.
        if (info == null)
            return null;
        // The entry's own title, when set, comes before the resolved activity's label.
        return item.title != null ? item.title : info.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Puts the content inside the drawer layout and returns that layout.
     */
    public static View wrapView(Activity activity, View content) {
        // Inflated with no parent; the content goes into the drawer_content frame, not into the
        // layout itself.
        ViewGroup drawer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.at_drawer, null, false);
        ((ViewGroup) drawer.findViewById(R.id.drawer_content)).addView(content);
        return drawer;
    }

    /**
     * The action bar toggle of the drawer, or null when the drawer is missing or locked.
     */
    public static ActionBarDrawerToggle createDrawerToggle(AppCompatActivity activity) {
        lib3c_drawer_layout layout = activity.findViewById(R.id.drawer_layout);
        // refreshDrawer locks the left drawer closed when no group is shown, and then no toggle is
        // made.
        if (layout == null || layout.getDrawerLockMode(activity.findViewById(R.id.left_drawer)) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            return null;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, layout, R.string.text_drawer_open, R.string.text_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                // The new state is recorded in the static field before the toggle does its own
                // handling.
                state = newState;
                super.onDrawerStateChanged(newState);
            }
        };
        layout.addDrawerListener(toggle);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Sets the indicator to the drawer's current open or closed state, because the listener
        // only sees later changes.
        toggle.syncState();
        return toggle;
    }

    /**
     * Lists the catalogue entries that the device supports and the user did not hide, and routes
     * child clicks to listener (null: open the entry).
     */
    public static void refreshDrawer(Activity activity, ExpandableListView.OnChildClickListener listener, View view) {
        // Anything but an ExpandableListView leaves the drawer unchanged, and that includes null
        // when left_drawer is absent.
        if (!(view instanceof ExpandableListView))
            return;
        ExpandableListView list = (ExpandableListView) view;
        lib3c_drawer_layout layout = activity.findViewById(R.id.drawer_layout);
        // Hidden keys are split on '|', but the expanded group indices are split on ','.
        List<String> hidden = Arrays.asList(StringUtils2.split(Prefs.getString(HIDDEN_ITEMS, ""), '|'));
        List<String> expanded = Arrays.asList(StringUtils2.split(Prefs.getString("PREFS.NAV.BAR.HIDDEN.EXPANDED", ""), ','));
        ArrayList<NavItem> groups = new ArrayList<>();
        ArrayList<List<GpuItem>> children = new ArrayList<>();
        ShortcutHandler handler = Navigation.getShortcuts();
        // shown carries over from a group entry to the entries after it. Children of a hidden or
        // unsupported group are skipped, and so are entries before the first group, so a child is
        // only added when children already has a last list.
        boolean shown = false;
        // With no shortcut handler the loop runs over nothing, which leaves the drawer empty and
        // locked.
        for (GpuItem item : handler != null ? handler.getAllShortcuts() : new GpuItem[0]) {
            if (item.drawer) {
                NavItem nav = new NavItem();
                nav.id = item.targetId;
                nav.key = String.valueOf(item.targetId);
                nav.name = item.name;
                nav.label = getLabel(activity, item);
                // An entry with its own activity class navigates inside the app. Otherwise name
                // holds a component such as "a.b/.Main", and the part before the '/' ("a.b")
                // becomes the package.
                if (item.activityClass != null)
                    nav.navigationId = item.targetId;
                else if (item.name != null)
                    nav.packageName = item.name.substring(0, item.name.indexOf('/'));
                // Another app shows only when installed.
                shown = !hidden.contains(nav.key) && nav.label != null && handler.isRequirementFullfilled(activity, item);
                if (shown) {
                    groups.add(nav);
                    children.add(new ArrayList<>());
                }
            } else if (shown && handler.isRequirementFullfilled(activity, item)) {
                children.get(children.size() - 1).add(item);
            }
        }
        // navItems counts every row: the groups here, plus each group's children in the loop
        // below. For example, two groups with 3 and 0 children give 5.
        navItems = groups.size();
        for (int i = 0; i < groups.size(); i++) {
            NavItem nav = groups.get(i);
            // Only a group with children is a header, and only a header can start expanded. The
            // expanded list holds group positions, so a saved index follows the position, not the
            // entry.
            nav.header = children.get(i).size() != 0;
            nav.expanded = nav.header && expanded.contains(String.valueOf(i));
            navItems += children.get(i).size();
        }
        // The listeners reach the activity through a weak reference, so they don't keep it alive.
        WeakReference<Activity> ref = new WeakReference<>(activity);
        DrawerHelper adapter = new DrawerHelper(activity, groups, children);
        // Child clicks go to the caller's listener when one is given. Otherwise they go to a
        // DrawerItemClickListener over the same list and layout.
        adapter.setOnChildClickListener2(listener != null ? listener : new DrawerItemClickListener(ref, list, layout));
        list.setAdapter(adapter);
        // Expanding works on the adapter set just above, so this loop has to come after
        // setAdapter.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).expanded)
                list.expandGroup(i);
        }
        list.setOnGroupClickListener(new GroupClickListener(ref, list, layout));
        list.setOnItemLongClickListener(TagLongClickListener.INSTANCE);
        list.setOnCreateContextMenuListener(new ContextMenuListener(ref));
        // When no group is shown, the drawer is locked closed, which also makes createDrawerToggle
        // return null; any shown group unlocks it again.
        if (layout != null)
            layout.setDrawerLockMode(groups.isEmpty() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public static void refreshLeftDrawer(Activity activity, View view) {
        // The same refresh as refreshDrawer, with the default child-click handling.
        refreshDrawer(activity, null, view);
    }

    /**
     * Lists again every row after the hidden ones were restored.
     */
    public static void resetItems(Activity activity) {
        // Rereads the hidden keys as they are stored now; this method does not change them.
        refreshDrawer(activity, null, activity.findViewById(R.id.left_drawer));
    }

    public static void hideItem(Activity activity, String key) {
        String hidden = Prefs.getString(HIDDEN_ITEMS, "");
        // A '|' goes only between keys: "" becomes "7", then "7|9". A key that is already present
        // is added again, which makes no difference to the contains() check in refreshDrawer.
        Prefs.putString(HIDDEN_ITEMS, hidden.length() != 0 ? hidden + "|" + key : key);
        refreshDrawer(activity, null, activity.findViewById(R.id.left_drawer));
    }

    /**
     * Hides every row, which locks the drawer closed.
     */
    public static void removeDrawer(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        if (list == null || !(list.getExpandableListAdapter() instanceof DrawerHelper))
            return;
        showContent(activity);
        // The loop walks the groups of the adapter that was in place when it began. Each hideItem
        // refreshes and installs a new adapter but leaves this list alone. After the last key no
        // group is left, so the drawer locks closed.
        for (NavItem item : ((DrawerHelper) list.getExpandableListAdapter()).groups) {
            hideItem(activity, item.key);
        }
    }

    /**
     * Closes the drawer over the content.
     */
    public static void showContent(Activity activity) {
        lib3c_drawer_layout layout = activity.findViewById(R.id.drawer_layout);
        if (layout != null)
            layout.closeDrawers();
    }

    /**
     * Redraws the rows after the current one changed.
     */
    public static void updateSelection(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        // Redraws the rows from the same lists, without rereading the catalogue or the
        // preferences.
        if (list != null && list.getExpandableListAdapter() instanceof DrawerHelper)
            ((DrawerHelper) list.getExpandableListAdapter()).notifyDataSetChanged();
    }
}
