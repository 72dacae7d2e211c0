/*
 * The profile list is read off the UI thread by reload, which replaces the profiles list and the
 * list's adapter together, so a row's position is also its index in profiles. Taps and long
 * presses find their entry by that position. A profile editor result of OK, and the end of
 * ProfileTask, both call reload again. The selected field is shared with ProfileTask, which
 * deletes whatever entry it holds when the task runs.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.ui.ConfirmAction;
import lib3c.ui.profiles.at_device_profile;

/**
 * The main screen's profiles tab: the stored profiles by name. A tap opens the profile editor on
 * that profile, the menu's new item opens it on a new one, and a long press asks before removing
 * one: confirming (DispatchListener kind 12) runs ProfileTask.
 */
public class ProfileFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static int state;

    /**
     * Replaced whole by each reload rather than edited in place; its order is the order of the
     * adapter's rows.
     */
    public ArrayList<ProfileEntry> profiles = new ArrayList<>();
    /** The profile whose removal is asked. */
    public ProfileEntry selected;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_profiles);
        ListView list = rootView.findViewById(R.id.lv_profiles);
        // The empty view shows while the list has no adapter or no rows, which includes the time
        // before the first load ends.
        list.setEmptyView(rootView.findViewById(R.id.tv_no_profiles));
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        reload();
        return rootView;
    }

    /** Reads the profiles again and lists their names. */
    public void reload() {
        new BackgroundTask2<Void, Void, ArrayList<ProfileEntry>>(10) {
            @Override
            public ArrayList<ProfileEntry> doInBackground(Void... params) {
                // Each reload opens its own database connection and closes it before returning the
                // rows.
                ProfileDatabase db = new ProfileDatabase(getAppContext());
                ArrayList<ProfileEntry> stored = db.getProfiles();
                db.close();
                return stored;
            }

            @Override
            public void onPostExecute(ArrayList<ProfileEntry> stored) {
                // The fragment may have been left, or its view dropped, while the read ran;
                // touching the view then would fail, so the rows are discarded.
                if (isActivityGone() || rootView == null)
                    return;
                // The list and the adapter are swapped in the same UI-thread step, so a click
                // position never points into an older list.
                profiles = stored;
                ArrayList<String> names = new ArrayList<>();
                for (ProfileEntry profile : stored)
                    names.add(profile.name);
                ((ListView) rootView.findViewById(R.id.lv_profiles)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        }.execute();
    }

    /** Opens the editor on the profile, or on a new one when it is null. */
    public void edit(ProfileEntry profile) {
        Intent intent = new Intent(getActivity(), at_device_profile.class);
        // A new profile sends no extras at all.
        if (profile != null) {
            intent.putExtra("ccc71.at.profile", profile.toString());
            intent.putExtra("ccc71.at.profile.id", profile.lastUsed);
            intent.putExtra("ccc71.at.profile.type", profile.flags);
        }
        // onActivityResult does not check this request code, so any OK result that comes back to
        // the fragment triggers a reload.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor has stored the profile itself.
        if (resultCode == Activity.RESULT_OK)
            reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This relies on the adapter having been built from this same profiles list.
        edit(profiles.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept in a field because the answer comes later; a second long press before confirming
        // replaces the entry that the task will remove.
        selected = profiles.get(position);
        new ConfirmDialog(getActivity(), ConfirmAction.DELETE_PROFILE, getString(R.string.yes_no_remove_profile, selected.name),
                new DispatchListener(this), true, false, false);
        // Returning true consumes the long press, so the row's click does not also open the
        // editor.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.at_menu_new_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_new) {
            // Null opens the editor with no profile extras.
            edit(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
