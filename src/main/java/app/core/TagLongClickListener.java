/*
 * Shared, stateless long-click handler that logs the clicked row, makes it the list's only checked
 * item and copies the row view's tag onto the list.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class TagLongClickListener implements AdapterView.OnItemLongClickListener {
    public static final TagLongClickListener INSTANCE = new TagLongClickListener();

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = DrawerHelper.state;
        StringBuilder message = TextBuilder.create("Item long-clicked ");
        message.append(view.getTag());
        message.append(" @ position ");
        message.append(i);
        message.append(" from view ");
        message.append(adapterView);
        Log.d("3c.ui", message.toString());
        // The cast throws ClassCastException for any AdapterView that is not a ListView.
        ListView listView = (ListView) adapterView;
        if (listView != null) {
            listView.clearChoices();
            listView.setItemChecked(i, true);
            listView.setTag(view.getTag());
        }
        // Returning false leaves the long click unconsumed, so default handling such as a context
        // menu still runs.
        return false;
    }
}
