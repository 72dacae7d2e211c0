/*
 * Sorts the given entries into two groups for an expandable list by each entry's drawer flag,
 * keeping their order within each group. It builds one plain TextView row per group header and one
 * per entry. The entry array is also kept in the static cache until clearCache empties it.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The shortcut editor's list: the entries in two groups, the drawer's and the others, each row
 * showing its title in the chosen colour; the selected entry's id is marked.
 */
public class ShortcutListAdapter extends BaseExpandableListAdapter {
    /**
     * Static, so it is shared by all adapters: it holds the entries of the adapter built last
     * until clearCache sets it to null.
     */
    public static GpuItem[] cache;
    public final Activity activity;
    /**
     * Always two rows, index 0 for the drawer entries and index 1 for the others; either may be
     * empty, which shows a header with no children.
     */
    public final GpuItem[][] groups;
    /**
     * A targetId; the row whose entry has this id is shown selected.
     */
    public final int selection;
    public final int color;

    public ShortcutListAdapter(Activity activity, GpuItem[] entries, int selection, boolean readOnly, boolean showGroups, boolean multiSelect, int options, int color) {
        this.activity = activity;
        this.selection = selection;
        this.color = color;
        ArrayList<GpuItem> drawer = new ArrayList<>(), others = new ArrayList<>();
        // An entry with drawer set goes to the first list and every other entry to the second, so
        // {A drawer, B, C drawer} gives {A, C} and {B}.
        for (GpuItem item : entries) (item.drawer ? drawer : others).add(item);
        groups = new GpuItem[][]{drawer.toArray(new GpuItem[0]), others.toArray(new GpuItem[0])};
        cache = entries;
    }

    /** Drops the shared list of entries, so the next adapter builds it again. */
    public static void clearCache(Activity activity) {
        cache = null;
    }

    @Override public int getGroupCount() { return groups.length; }
    @Override public int getChildrenCount(int group) { return groups[group].length; }
    @Override public Object getGroup(int group) { return groups[group]; }
    @Override public Object getChild(int group, int child) { return groups[group][child]; }
    @Override public long getGroupId(int group) { return group; }
    /**
     * Child ids are the entries' targetIds, and hasStableIds promises the list view these ids stay
     * tied to the same entries.
     */
    @Override public long getChildId(int group, int child) { return groups[group][child].targetId; }
    @Override public boolean hasStableIds() { return true; }
    @Override public boolean isChildSelectable(int group, int child) { return true; }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tv.setText(group == 0 ? "Drawer" : "Shortcuts");
        return tv;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        GpuItem item = groups[group][child];
        // Falls back to the entry's name when it has no title.
        tv.setText(item.title != null ? item.title : item.name);
        tv.setTextColor(color);
        // Set on every bind, not only when true, so a recycled row never keeps the mark of the
        // entry it showed before.
        tv.setSelected(item.targetId == selection);
        return tv;
    }
}
