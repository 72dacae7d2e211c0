/*
 * Shows the active CPU governor and its tunable values, and lets a rooted user edit, reset, save
 * and load them. loadGovernors reads the governor list, the current governor and its values on a
 * background task. It stores the governor in governor_path and the values in governor_settings,
 * then fills the drop-down and gives the values to a GovernorAdapter list. The reset and load menu
 * actions replace the list's adapter with newly read values in the same way. Each background task
 * is put in runningTasks right after execute() and removes itself at the end of doInBackground.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_label;

public class GovernorSettingsFragment extends BaseFragment {
    public static final int NONE = 0;
    /**
     * Values of the current governor as last read by loadGovernors, written from the background
     * thread; each entry holds a setting name at index 0 and, when present, its value at index 1.
     */
    public ArrayList<String[]> governor_settings;
    /**
     * Name of the current governor, set by loadGovernors; reset and load read it to pick which
     * governor's table to restore, and each list row carries it as its tag.
     */
    public String governor_path;

    /**
     * Renders one row per governor setting, a name label beside a read-only value field, and opens
     * an edit dialog when a row or its field is clicked.
     */
    public static class GovernorAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Held weakly so the adapter does not keep the fragment alive; getView and onClick bail
         * out once it is collected.
         */
        public WeakReference<GovernorSettingsFragment> fragment;
        public int padding;
        public ArrayList<String[]> entries = new ArrayList<>();

        public GovernorAdapter(GovernorSettingsFragment fragment, ArrayList<String[]> entries) {
            this.fragment = new WeakReference<>(fragment);

            // A null list keeps the empty default, so the adapter then shows no rows.
            if (entries != null)
                this.entries = entries;

            Context context = fragment.getAppContext();
            // Two density-independent pixels converted to device pixels and truncated: at density
            // 2.625 this gives 5.
            padding = (int) (2.0f * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GovernorSettingsFragment fragment = this.fragment.get();
            // With the fragment gone there is no context to build views from, so the passed-in
            // view is handed back unchanged.
            if (fragment == null)
                return convertView;

            Context context = fragment.getAppContext();
            String[] entry = entries.get(position);
            LinearLayout ll = (LinearLayout) convertView;
            // A new row is built only when there is no view to recycle; the label must stay child
            // 0 and the value child 1, because the recycled branch below reads them back by index.
            if (convertView == null) {
                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);

                TextView label = new lib3c_label(context);
                label.setSingleLine();
                label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                label.setText(entry[0]);
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setPadding(padding, padding, padding, padding);
                ll.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                EditText value = new lib3c_edit_text(context);
                value.setSingleLine();
                // Entries with only a name show the not-available text instead of a value.
                if (entry.length >= 2)
                    value.setText(entry[1]);
                else
                    value.setText(R.string.text_n_a);
                // The value field is display-only here; editing happens in the dialog opened by
                // onClick.
                value.setFocusable(false);
                value.setClickable(false);
                value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                value.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                Paint p = new Paint();
                p.setTextSize(value.getTextSize());
                ll.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Both the row and its field send clicks to onClick, which steps up from the field
                // to the row.
                ll.setOnClickListener(this);
                value.setOnClickListener(this);
                // Without root the value field is disabled.
                if (!lib3c_root.hasRoot)
                    value.setEnabled(false);
            } else {
                // recycled row: only refresh the texts
                TextView label = (TextView) ll.getChildAt(0);
                EditText value = (EditText) ll.getChildAt(1);
                label.setText(entry[0]);
                if (entry.length >= 2)
                    value.setText(entry[1]);
                else
                    value.setText(R.string.text_n_a);
            }
            // The row's id is its list position and its tag the governor name; onClick reads both
            // back to find the entry and to title the dialog.
            ll.setId(position);
            ll.setTag(fragment.governor_path);

            return ll;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onClick(View v) {
            final GovernorSettingsFragment fragment = this.fragment.get();
            if (fragment == null)
                return;

            Context context = fragment.getAppContext();
            LayoutInflater li = LayoutInflater.from(context);
            View view = li.inflate(R.layout.at_governor_item_edit, null, false);
            // A click on the value field arrives with the field as the view, so step up to the row
            // that holds the id and tag.
            if (v instanceof EditText)
                v = (View) v.getParent();
            String governor = (String) v.getTag();
            EditText et = view.findViewById(R.id.et_value);
            et.setFocusable(true);

            TextView tv = view.findViewById(R.id.tv_governor);
            tv.setText(governor);
            tv.setTextColor(Prefs.getTextColor());
            int i = v.getId();
            // When the id does not fit the entries, the dialog keeps an empty field and only the
            // governor name as its title.
            if (i >= 0 && i < entries.size()) {
                String[] entry = entries.get(i);
                if (entry.length >= 2)
                    et.setText(entry[1]);
                // The title becomes governor and setting name joined by " - ", e.g. ondemand -
                // sampling_rate.
                tv.setText(governor + " - " + entry[0]);
            }

            ThemedAlertBuilder builder = DialogFactory.create(fragment.getActivity());
            builder.withView(view);
            // On OK, the adapter, the row index, the edit field and the governor are handed to
            // InputDialogListener.
            builder.withPositiveButton(android.R.string.ok, new InputDialogListener(this, i, et, governor));
            builder.withNegativeButton(android.R.string.cancel, null);
            builder.showDialog(true);
        }

    }

    @Override
    public String getLabel() {
        return "https://help.example/android/?q=node/1478";
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the layout again and reloads, so the new views get the drop-down entries and the
        // list of values.
        updateView2(R.layout.at_cpu_governors);
        loadGovernors();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Reset, save and load menu items are added only when root is available.
        if (lib3c_root.hasRoot) {
            inflater.inflate(R.menu.at_menu_reset, menu);
            inflater.inflate(R.menu.at_menu_save_load, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_cpu_governors);

        // Loading runs in the background; the progress indicator stays until the onPostExecute of
        // loadGovernors hides it.
        loadGovernors();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Reset reads the governor's values back from its .original file under governorsPath
            // (governor ondemand gives governorsPath + ondemand.original) and stores them through
            // CpuPrefs.saveGovernors.
            case R.id.menu_reset:
                BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                    private ArrayList<String[]> settings;
                    private boolean loaded;

                    @Override
                    public Void doInBackground(Void... params) {
                        GovernorManager manager = new GovernorManager(getAppContext());
                        // Read once into a local so the file path and the saved table use the same
                        // governor.
                        String governor = governor_path;
                        if (governor != null) {
                            // restore values
                            String file = manager.governorsPath + governor + ".original";
                            settings = manager.loadVoltageTable(governor, PathFiles.fromPath(file));
                            CpuPrefs.saveGovernors(governor, settings);

                            // loaded is true only when a table came back, and it decides which
                            // message onPostExecute shows.
                            if (settings != null)
                                loaded = true;
                        }
                        // finally, we're done here
                        runningTasks.remove(this);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void param) {
                        if (loaded) {
                            MessageUtil.show(rootView, R.string.text_governor_loaded, false);

                            // The list is touched only while the activity is alive; the new
                            // adapter replaces the old one, and the saved list state is put back
                            // so the scroll position is kept.
                            if (!isActivityGone()) {
                                ListView listview = rootView.findViewById(R.id.governor_settings);
                                Bundle ss = ViewUtils.saveState(listview);
                                listview.setAdapter(new GovernorAdapter(GovernorSettingsFragment.this, settings));
                                ViewUtils.restoreState(listview, ss);
                            }
                        } else
                            MessageUtil.show(rootView, R.string.text_governor_loaded_ko, false);
                    }
                };
                task.execute();
                runningTasks.put(task, new Exception());
                // Reset consumes the item here; save and load break out and reach the superclass
                // call below.
                return true;
            case R.id.menu_save:
                // ask name
                EditText input = new lib3c_edit_text(getActivity());
                // The name field starts with a default name the user can overwrite;
                // DialogClickListener2 receives the field so it can read the chosen name when Yes
                // is pressed.
                input.setText(R.string.text_governor_newname);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                ThemedAlertBuilder builder = DialogFactory.create(getActivity());
                builder.withTitle(R.string.text_save_name);
                builder.withView(input);
                builder.withPositiveButton(R.string.text_yes, new DialogClickListener2(this, input));
                builder.withNegativeButton(R.string.text_no, null);
                builder.showDialog(true);

                // The keyboard opens right away so the name can be typed without tapping the field
                // first.
                ViewUtils.showKeyboard(getAppContext(), input);
                break;
            case R.id.menu_load:
                // Called with the file picked in the chooser below; the task loads that file's
                // table for the current governor as reset does, but without restoring the list's
                // scroll position.
                DatabaseSpec listener = new DatabaseSpec(13) {
                    @Override
                    public void onSelected(FileItem2 file) {
                        BaseFragment fragment = GovernorSettingsFragment.this;
                        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                            private ArrayList<String[]> settings;
                            private boolean loaded;

                            @Override
                            public Void doInBackground(Void... params) {
                                GovernorManager manager = new GovernorManager(getAppContext());
                                String governor = governor_path;
                                if (governor != null) {
                                    // restore values from any other file
                                    settings = manager.loadVoltageTable(governor, file);
                                    // loaded is true only when a table came back from the chosen
                                    // file.
                                    if (settings != null)
                                        loaded = true;
                                    CpuPrefs.saveGovernors(governor, settings);
                                }
                                // we're done
                                runningTasks.remove(this);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void param) {
                                if (loaded) {
                                    MessageUtil.show(rootView, R.string.text_governor_loaded, false);
                                    if (!isActivityGone()) {
                                        ListView listview = rootView.findViewById(R.id.governor_settings);
                                        listview.setAdapter(new GovernorAdapter(GovernorSettingsFragment.this, settings));
                                    }
                                } else
                                    MessageUtil.show(rootView, R.string.text_governor_loaded_ko, false);
                            }
                        };
                        task.execute();
                        fragment.runningTasks.put(task, new Exception());
                    }
                };
                // The chooser opens in the governors folder under the app's data path, in open
                // mode because of setSaveMode(false).
                FileChooserDialog dialog = new FileChooserDialog(getActivity(), getString(R.string.text_governor_select), Prefs.getDataPath(getActivity()) + "/governors/", false, listener);
                dialog.setSaveMode(false);
                dialog.show();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads everything on the background thread and touches views only in onPostExecute; as a side
     * effect it sets governor_path and governor_settings, which reset, load and the list rows
     * read.
     */
    public final void loadGovernors() {
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
            private String selected;
            private ArrayList<String[]> settings;
            private String[] entries;

            @Override
            public Void doInBackground(Void... params) {
                CpuManager cpu_manager = new CpuManager(getAppContext());
                entries = cpu_manager.getGovernors(true);

                // current governor
                selected = cpu_manager.getGovernor();
                // Stored before reading the values, so reset, load and the rows use the same
                // governor whose values are shown.
                governor_path = selected;

                // selected governor settings
                GovernorManager manager = new GovernorManager(getAppContext());
                settings = manager.readGovernorValues(selected);
                governor_settings = settings;

                // finally, we're done here
                runningTasks.remove(this);
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                lib3c_drop_down d;
                d = rootView.findViewById(R.id.cpu_governor);

                // Without root the governor is shown but cannot be changed.
                if (!lib3c_root.hasRoot) {
                    d.setEnabled(false);
                }
                d.setEntries(entries);
                d.setSelected(selected);
                // Selection changes go through a SettingsTaskHolder given the governor that was
                // current at load time.
                d.setOnItemSelectedListener(new DispatchListener(new SettingsTaskHolder(GovernorSettingsFragment.this, selected)));

                // remove progress
                rootView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);

                ListView listview = rootView.findViewById(R.id.governor_settings);
                // Views inside the rows may take focus, and the list itself gets focus only when
                // none of them takes it.
                listview.setItemsCanFocus(true);
                listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                listview.setAdapter(new GovernorAdapter(GovernorSettingsFragment.this, settings));
            }

        };
        task.execute();
        runningTasks.put(task, new Exception());
    }

}
