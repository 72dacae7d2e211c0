/*
 * Shows a folder browser in an AlertDialog and reports the outcome to an
 * ilib3c_ui_browse_listener. show() builds the view, the adapter and the dialog, and it must run
 * before list(), which rereads folder into items and updates the path, empty and list views.
 * onItemClick moves between folders or ends with a chosen file. Each button, a file tap and
 * backing out all end in a call to onSelected or onCancelled.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.ui.browse.ilib3c_ui_browse_listener;

/**
 * Lists a folder in a dialog, its sub-folders first. Tapping a folder, or the parent entry (null,
 * first), lists that folder; tapping a file hands it to the listener and closes. In directory mode
 * a button hands the listed folder instead. Callers name that mode four more ways.
 */
public class FileChooserDialog implements AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
    public final Activity activity;
    public final String title;
    public final ilib3c_ui_browse_listener listener;
    /**
     * Read only when show() builds the buttons, so a change after show() has no effect.
     */
    public boolean directoryMode;
    public FileItem2 folder;
    public final ArrayList<FileItem2> items = new ArrayList<>();
    public ArrayAdapter<FileItem2> adapter;
    public AlertDialog dialog;
    public View view;

    public FileChooserDialog(Activity activity, String title, String path, boolean directoryMode, ilib3c_ui_browse_listener listener) {
        this.activity = activity;
        this.title = title;
        // The starting folder, which show() lists.
        this.folder = PathFiles.fromPath(path);
        this.directoryMode = directoryMode;
        this.listener = listener;
    }

    public void setDirectoryMode(boolean directoryMode) {
        this.directoryMode = directoryMode;
    }

    public void setSaveMode(boolean saveMode) {
        setDirectoryMode(saveMode);
    }

    public void setCanSelect(boolean canSelect) {
        setDirectoryMode(canSelect);
    }

    public void setAllowNewFolder(boolean allow) {
        setDirectoryMode(allow);
    }

    public void setMultiSelect(boolean multiSelect) {
        setDirectoryMode(multiSelect);
    }

    public void show() {
        view = activity.getLayoutInflater().inflate(R.layout.at_file_chooser, null, false);
        // The adapter wraps items itself, so list() refills that list and notifies it instead of
        // making a new adapter.
        adapter = new ArrayAdapter<FileItem2>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) (convertView != null ? convertView : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
                FileItem2 item = getItem(position);
                // A null item is the parent entry, shown as ".."; getIcon also receives that null
                // and picks its icon.
                row.setText(item == null ? ".." : item.getName());
                row.setCompoundDrawablesWithIntrinsicBounds(listener.getIcon(item), 0, 0, 0);
                return row;
            }
        };
        ListView list = view.findViewById(R.id.file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(view).setOnCancelListener(this);
        builder.setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancelled());
        // The button reads folder when pressed, so it hands on whichever folder is listed at that
        // moment, not the starting one.
        if (directoryMode)
            builder.setPositiveButton(R.string.text_select_folder, (d, which) -> listener.onSelected(folder));
        dialog = builder.show();
        // list() needs the view and adapter made above, so it can only run after them.
        list(folder);
    }

    /**
     * Lists the given folder: the parent entry when there is one, then its folders and files by
     * name. A folder that can't be read shows as empty.
     */
    public void list(FileItem2 newFolder) {
        folder = newFolder;
        items.clear();
        // A null listing leaves items empty.
        FileItem2[] files = folder.listFiles();
        if (files != null) {
            Collections.addAll(items, files);
            // Folders sort before files, then by name ignoring case: folder "z" comes before file
            // "a", and "B.txt" comes after "a.txt".
            Collections.sort(items, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        }
        ((TextView) view.findViewById(R.id.file_path)).setText(folder.getDisplayPath());
        // This is checked before the parent entry is added, so a folder with no children shows as
        // empty even with ".." listed.
        view.findViewById(R.id.file_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Only a folder with a parent gets the null row, and that row is always at position 0.
        if (folder.getParentItem() != null)
            items.add(0, null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes items directly because the adapter is backed by that list.
        FileItem2 item = items.get(position);
        if (item == null)
            list(folder.getParentItem());
        else if (item.isDirectory())
            list(item);
        else {
            // Only a file closes the dialog; tapping a folder keeps it open and lists the new
            // folder.
            dialog.dismiss();
            listener.onSelected(item);
        }
    }

    @Override
    public void onCancel(DialogInterface d) {
        // Back or a tap outside cancels the dialog. The negative button calls onCancelled itself,
        // because it dismisses the dialog rather than cancelling it.
        listener.onCancelled();
    }
}
