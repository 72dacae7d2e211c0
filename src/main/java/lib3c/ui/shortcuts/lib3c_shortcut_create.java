package lib3c.ui.shortcuts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.core.DrawerHelper;
import app.core.GpuItem;
import app.core.InAppPurchases;
import app.core.Navigation;
import app.core.ShortcutChecker;
import app.core.ShortcutHandler;
import app.core.ViewUtils;

/**
 * Creates a shortcut (action CREATE_SHORTCUT, or a shortcut for a widget or notification): lists
 * the catalogue's entries this device can open and returns the chosen one's shortcut intent, with
 * its id in "ccc71.shortcut.ID". Only the app's and the other apps' own entries are free; the
 * others need the shortcut purchase.
 */
public class lib3c_shortcut_create extends AppCompatActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
    public final ArrayList<GpuItem> entries = new ArrayList<>();
    // The colour chosen for the shortcut's icon, and the expandable list DispatchListener (kind 13)
    // rebuilds with it.
    public int color;
    public ImageView colorView;
    public boolean useDefaults;
    public int selection;
    public boolean editing;
    public int options;
    public ExpandableListView listView;

    public GpuItem[] getEntries() {
        return entries.toArray(new GpuItem[0]);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        onItemClick(null, v, entries.indexOf((GpuItem) parent.getExpandableListAdapter().getChild(group, child)), id);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ViewUtils.getTheme());
        super.onCreate(savedInstanceState);
        int title = getIntent().getIntExtra("title", 0);
        if (title != 0) setTitle(title);
        ArrayList<String> labels = new ArrayList<>();
        ShortcutHandler handler = Navigation.getShortcuts();
        if (handler != null) {
            for (GpuItem item : handler.getAllShortcuts()) {
                // Another app's entry is listed only while that app is installed, as in the drawer.
                String label = item.targetId != -1 ? DrawerHelper.getLabel(this, item) : null;
                if (label != null && handler.isRequirementFullfilled(this, item)) {
                    entries.add(item);
                    labels.add(label);
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GpuItem item = entries.get(position);
        if (!item.drawer && !ShortcutChecker.check(this, InAppPurchases.getInAppsHandler().getShortcutID()))
            return;
        Intent shortcut = Navigation.getIntent(this, item);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent result = new Intent();
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.shortLabel != 0 ? getString(item.shortLabel) : DrawerHelper.getLabel(this, item));
        if (item.icon != 0)
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, item.icon));
        result.putExtra("ccc71.shortcut.ID", item.targetId);
        setResult(RESULT_OK, result);
        finish();
    }
}
