/*
 * Presents the mpdecision hotplug settings as switches, sliders, a frequency picker, a core
 * drop-down and per-core text fields, and writes changes back to the kernel. loadState reads the
 * current values on a background task and then fills the widgets for the detected
 * MpDecisionConfig.mode, setting values before attaching listeners so the values just read are not
 * saved again. Except for the daemon switch, each listener edits the shared settings object and
 * calls saveSettings, which echoes every value into /sys/kernel/msm_mpdecision/conf/ through one
 * shell script and reads them back; several listeners restore the old value when the read-back
 * differs. When the separate mpdecision daemon is found, the controls collapse to one switch that
 * moves the daemon binary aside or replaces it with an empty file at a Magisk-redirected path. The
 * boot-state methods copy settings into the stored CPU set and a boot preference, then start the
 * boot service.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.lib3c;
import lib3c.processes.ProcessList;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Registers itself as the listener for every widget it fills; the implemented interfaces route
 * switch, slider, frequency, text, focus and drop-down events into the handlers below, and all of
 * them except the daemon switch read and write the shared settings field.
 */
public class MpdecisionFragment extends OnBootFragment implements lib3c_switch_button.OnSwitchListener, lib3c_seek_value_bar.OnValueChangedListener, lib3c_frequency.OnFrequencyChangedListener, TextWatcher,
                                                                         View.OnFocusChangeListener, lib3c_drop_down.OnItemSelectedListener {
    public static final int ZERO_INDEX = 0;

    /**
     * Values last read from the kernel, then edited in place by the listeners. It stays null until
     * the first load task finishes, which is why hasUnsavedChanges and onConfigurationChanged
     * check for null. saveSettings may replace it with a freshly read object.
     */
    public MpDecisionConfig.Settings settings;
    /**
     * True when MpDecisionConfig is available and reports mode 3; in that case only the daemon
     * on/off switch is shown and settings are never written to sysfs.
     */
    public boolean daemonRunning;
    /**
     * Set by the load task when the backup copy of mpd.conf exists at its redirected path;
     * onCreateOptionsMenu adds the reset entry only when it is true.
     */
    public boolean hasOriginalConfig;
    /**
     * The edit field that last gained or lost focus, set by onFocusChange. afterTextChanged uses
     * its id to decide which array slot new text belongs to, because the TextWatcher callback does
     * not say which field changed.
     */
    public EditText focusedField;
    /**
     * Edit field ids indexed like settings.thresholds; a 0 entry means that index has no field and
     * is skipped when filling. Example: index 3 holds R.id.threshold3, so that field edits
     * thresholds[3].
     */
    public int[] thresholdViewIds = new int[] {R.id.threshold0, 0, R.id.threshold2, R.id.threshold3, R.id.threshold4, R.id.threshold5, 0, R.id.threshold7 };
    /**
     * Edit field ids for settings.times, parallel to thresholdViewIds with the same 0 gaps at
     * indices 1 and 6.
     */
    public int[] timeViewIds = new int[] {R.id.times0, 0, R.id.times2, R.id.times3, R.id.times4, R.id.times5, 0, R.id.times7 };

    // Returns true when nothing changed or the changed settings could be saved
    public static boolean hasUnsavedChanges(MpdecisionFragment fragment) {
        // Reads the current kernel values again rather than relying on the cached copy; every
        // caller in this class runs this from a background task.
        MpDecisionConfig.Settings origSettings = new MpDecisionConfig(fragment.getAppContext()).readSettings();
        // A null settings object, meaning the first load has not finished, counts as nothing to
        // save. Otherwise saveSettings writes all values and its read-back decides the result.
        if (fragment.settings == null || fragment.settings.equals(origSettings)) {
            return true;
        }
        else
            return fragment.saveSettings();
    }

    /**
     * Enables or disables the children of the three setting containers together, so the tables
     * follow the main enable switch.
     */
    public final void setTablesEnabled(boolean enabled) {
        setEnabledRecursive(rootView.findViewById(R.id.mp_table), enabled);
        setEnabledRecursive(rootView.findViewById(R.id.mp_table_bis), enabled);
        setEnabledRecursive(rootView.findViewById(R.id.msm_advanced), enabled);
    }

    /**
     * Walks the view tree depth-first and sets the flag on every descendant of a group. The passed
     * view itself is left unchanged, and a plain view or null does nothing, since instanceof is
     * false for both.
     */
    public final void setEnabledRecursive(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            for (int i=0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                child.setEnabled(enabled);
                setEnabledRecursive(child, enabled);
            }
        }
    }

    /**
     * Reads settings, daemon state, CPU frequencies and core count off the UI thread, then fills
     * the widgets in onPostExecute. It runs again after a reset, a file load or a configuration
     * change, so the fill steps set values before attaching listeners to keep the values just read
     * from being saved again.
     */
    public final void loadState() {
        // The private fields below carry results from doInBackground to onPostExecute, which runs
        // on the UI thread.
        BackgroundTask2<Void, Void, Void> loadTask = new BackgroundTask2<Void, Void, Void>(10) {
            private int mode;
            private boolean mpdecisionEnabled;
            private String[] cpuNumbers;
            private int[] frequencies;
            private int maxCpu;

            @Override
            public Void doInBackground(Void... params) {
                MpDecisionConfig mp = new MpDecisionConfig(getAppContext());
                // Whether the backup exists decides if the reset menu entry appears once
                // invalidateMenu runs.
                hasOriginalConfig = new File(new MagiskPaths(mp.context).redirectPath("/system/etc/mpd.conf.original")).exists();
                settings = mp.readSettings();
                // Mode 3 with an available config selects the stand-alone daemon path; all other
                // modes work through the sysfs settings.
                daemonRunning = MpDecisionConfig.isAvailable() && MpDecisionConfig.mode == 3;
                if (daemonRunning) {
                    // The daemon counts as enabled when a file exists at /system/bin/mpdecision;
                    // the non-Magisk disable path renames it away.
                    mpdecisionEnabled = PathFiles.fromPath("/system/bin/mpdecision").exists();
                }

                // Copied into the task so onPostExecute picks the layout for the same mode the
                // settings were read under.
                mode = MpDecisionConfig.mode;

                CpuManager cpumgr = new CpuManager(getAppContext());
                frequencies = cpumgr.getFrequencies();
                maxCpu = cpumgr.getMaxCpuCount();
                // Labels for the minimum-core drop-down: with maxCpu 4 the entries are "1" to "4",
                // so position 0 means one core.
                cpuNumbers = new String[maxCpu];
                for (int i=0; i < maxCpu; i++) {
                    cpuNumbers[i] = String.valueOf(i+1);
                }

                // Removes the entry that loadState put into runningTasks right after execute.
                runningTasks.remove(this);

                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                // Rebuilds the options menu now that hasOriginalConfig is known.
                invalidateMenu();
                ViewStub msmStub = rootView.findViewById(R.id.msm_advanced);
                // Mode 1 has two global thresholds and times, shown as sliders in the v1 layout;
                // mode 2 has per-core values, shown as edit fields in the v2 layout.
                if (mode == 1) {
                    // The stub is inflated only while it can still be found in the view tree.
                    if (msmStub != null) {
                        msmStub.setLayoutResource(R.layout.at_cpu_mp_msm_v1);
                        msmStub.inflate();
                    }
                    final Activity activity = getActivity();
                    // Fill in hotplug up threshold
                    lib3c_seek_value_bar slider = rootView.findViewById(R.id.hotplug_threshold);
                    // detached while the read value is shown, so that setValue saves nothing
                    slider.setOnValueChangedBackground(null);
                    slider.setDialogContext(activity);
                    slider.setStep(5);
                    slider.setUnit("");
                    slider.setValue(settings.thresholds[0]);
                    slider.setValueRange(5, 30);
                    slider.setOnValueChangedBackground(MpdecisionFragment.this);
                    // Without root the slider still shows the value but cannot be changed.
                    if (!lib3c.rooted) slider.setEnabled(false);
                    // Fill in hotplug down threshold
                    slider = rootView.findViewById(R.id.unplug_threshold);
                    // detached while the read value is shown, so that setValue saves nothing
                    slider.setOnValueChangedBackground(null);
                    slider.setDialogContext(activity);
                    slider.setStep(5);
                    slider.setUnit("");
                    slider.setValue(settings.thresholds[1]);
                    slider.setValueRange(5, 30);
                    slider.setOnValueChangedBackground(MpdecisionFragment.this);
                    if (!lib3c.rooted) slider.setEnabled(false);
                    // Fill in up time require slider
                    slider = rootView.findViewById(R.id.hotplug_time);
                    slider.setDialogContext(activity);
                    // Time sliders work in milliseconds, stepping by 50 between 100 and 1000.
                    slider.setStep(50);
                    slider.setUnit("ms");
                    slider.setValue(settings.times[0]);
                    slider.setValueRange(100, 1000);
                    slider.setOnValueChangedBackground(MpdecisionFragment.this);
                    if (!lib3c.rooted) slider.setEnabled(false);
                    // Fill in down time require slider
                    slider = rootView.findViewById(R.id.unplug_time);
                    slider.setDialogContext(activity);
                    slider.setStep(50);
                    slider.setUnit("ms");
                    slider.setValue(settings.times[1]);
                    slider.setValueRange(100, 1000);
                    slider.setOnValueChangedBackground(MpdecisionFragment.this);
                    if (!lib3c.rooted) slider.setEnabled(false);
                }
                else if (mode == 2) {
                    if (msmStub != null) {
                        msmStub.setLayoutResource(R.layout.at_cpu_mp_msm_v2);
                        msmStub.inflate();
                    }
                    // Index i links thresholds[i] and times[i] to their fields; indices whose id
                    // is 0 have no field and are skipped.
                    int size = thresholdViewIds.length;
                    for (int i = 0; i < size; i++) {
                        if (thresholdViewIds[i] == 0)
                            continue;
                        // Fill in up threshold freq
                        EditText edit = rootView.findViewById(thresholdViewIds[i]);
                        // The text watcher is removed while setText shows the read value, so
                        // afterTextChanged does not treat it as an edit, and then added back.
                        edit.removeTextChangedListener(MpdecisionFragment.this);
                        edit.setText(String.valueOf(settings.thresholds[i]));
                        edit.addTextChangedListener(MpdecisionFragment.this);
                        // The focus listener records which field is being edited, which
                        // afterTextChanged needs to find the array slot.
                        edit.setOnFocusChangeListener(MpdecisionFragment.this);
                        // Fill in down time require edit
                        edit = rootView.findViewById(timeViewIds[i]);
                        edit.removeTextChangedListener(MpdecisionFragment.this);
                        edit.setText(String.valueOf(settings.times[i]));
                        edit.addTextChangedListener(MpdecisionFragment.this);
                        edit.setOnFocusChangeListener(MpdecisionFragment.this);
                    }
                }
                // With the daemon in charge, the settings tables and the single-core switch are
                // hidden and the menu is disabled; only the enable switch remains, and it controls
                // the daemon binary.
                if (daemonRunning) {
                    setMenuEnabled(false);
                    // Hide service settings
                    rootView.findViewById(R.id.button_single_core).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mp_table).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mp_table_bis).setVisibility(View.GONE);
                    rootView.findViewById(R.id.msm_advanced).setVisibility(View.GONE);

                    // Enable/disable the mpdecision daemon
                    lib3c_switch_button button = rootView.findViewById(R.id.button_enabled);
                    // The checked state is set before the listener is attached, so showing it does
                    // not toggle the daemon.
                    button.setChecked(mpdecisionEnabled);
                    button.setOnCheckedChangeListener(MpdecisionFragment.this);
                    if (!lib3c.rooted) button.setEnabled(false);
                }
                else {
                    setMenuEnabled(true);

                    // Enable single core button
                    lib3c_switch_button button = rootView.findViewById(R.id.button_single_core);
                    button.setChecked(settings.singleCore);
                    button.setOnCheckedChangeListener(MpdecisionFragment.this);

                    // Enable MP button
                    button = rootView.findViewById(R.id.button_enabled);
                    button.setChecked(settings.enabled);
                    // The tables follow the enable state so settings cannot be edited while
                    // mpdecision is off.
                    setTablesEnabled(settings.enabled);
                    button.setOnCheckedChangeListener(MpdecisionFragment.this);

                    // Enable pause button
                    button = rootView.findViewById(R.id.button_pause);
                    button.setChecked(settings.paused);
                    button.setOnCheckedChangeListener(MpdecisionFragment.this);

                    // Fill in start delay
                    final Activity activity = getActivity();
                    final lib3c_seek_value_bar slider = rootView.findViewById(R.id.start_delay);
                    slider.setDialogContext(activity);
                    slider.setStep(5);
                    slider.setUnit("s");
                    // startDelay is stored in milliseconds while the slider shows seconds: 20000
                    // ms shows as 20 s, and onValueChanged multiplies by 1000 on the way back.
                    slider.setValue(settings.startDelay / 1000);
                    slider.setValueRange(5, 60);
                    slider.setTag(settings);
                    slider.setOnValueChangedBackground(MpdecisionFragment.this);
                    if (!lib3c.rooted) slider.setEnabled(false);
                    // Fill in interval require slider
                    final lib3c_seek_value_bar interval = rootView.findViewById(R.id.interval);
                    interval.setDialogContext(activity);
                    interval.setStep(10);
                    interval.setUnit("ms");
                    interval.setValue(settings.interval);
                    interval.setValueRange(30, 200);
                    interval.setOnValueChangedBackground(MpdecisionFragment.this);
                    if (!lib3c.rooted) interval.setEnabled(false);
                    // Fill in idle frequency
                    lib3c_frequency freq = rootView.findViewById(R.id.idle_freq);
                    // The frequency list is filled only when the widget has none yet.
                    if (freq.getFrequencies() == null || freq.getFrequencies().length < 1) {
                        freq.setFrequencies(frequencies);
                    }
                    freq.setFrequency(settings.idleFrequency);
                    freq.setRTL(true);
                    freq.setOnFrequencyChangedBackground(MpdecisionFragment.this);
                    // Fill in min cpu spinner
                    lib3c_drop_down dd = rootView.findViewById(R.id.dd_min_core);
                    dd.setEntries(cpuNumbers);
                    // Do not set selection yet, will trigger savings with static value
                    dd.setOnItemSelectedListener(null);
                    // Drop-down positions are zero-based while minCores starts at 1, so minCores 2
                    // selects position 1.
                    dd.setSelected(settings.minCores-1);
                    dd.setOnItemSelectedListener(MpdecisionFragment.this);
                }
            }
        };
        loadTask.execute();
        // The task is stored together with a new Exception, which captures the call stack at
        // scheduling time; doInBackground removes the entry when it finishes.
        runningTasks.put(loadTask, new Exception());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The new configuration gets a fresh layout with empty widgets, so the table state is set
        // from the cached settings and the load runs again to fill them.
        super.onConfigurationChanged(newConfig);
        updateView2(R.layout.at_cpu_mp);
        setTablesEnabled(settings != null && settings.enabled);
        loadState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu entries appear only on rooted devices; the reset entry also needs the backup file
        // found by loadState.
        if (lib3c.rooted) {
            if (hasOriginalConfig)
                inflater.inflate(R.menu.at_menu_reset, menu);
            inflater.inflate(R.menu.at_menu_save_load, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_cpu_mp);

        // Tables stay disabled until the load task sets them from settings.enabled.
        setTablesEnabled(false);

        loadState();

        return rootView;
    }

    /**
     * Writes every value in settings to the kernel with one shell script, then reads them back and
     * returns true only when the read-back equals what was written. On a mismatch this.settings
     * becomes the read-back copy, so callers that then restore an old value write it into that new
     * object.
     */
    public final boolean saveSettings() {
        Context context = getAppContext();
        MpDecisionConfig dataholder = new MpDecisionConfig(context);
        // The script and the final comparison both use this reference, even if this.settings is
        // replaced meanwhile.
        MpDecisionConfig.Settings settings = this.settings;

        // create original config, if needed
        dataholder.saveToFile(new MagiskPaths(dataholder.context).redirectPath("/system/etc/mpd.conf.original"), false);

        // Create shell script
        StringBuilder script = new StringBuilder("echo ");
        // Each line has the form echo VALUE > /sys/kernel/msm_mpdecision/conf/KEY, with keys taken
        // in order from singleCoreKeys; booleans are written as 1 or 0. Example: startDelay 20000
        // with singleCoreKeys[2] writes 20000 to that key.
        script.append(settings.singleCore ? "1" : "0").append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[0]).append("\n").append("echo ");
        script.append(settings.enabled ? "1" : "0").append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[1]).append("\n").append("echo ");
        script.append(settings.startDelay).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[2]).append("\n").append("echo ");
        script.append(settings.interval).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[3]).append("\n").append("echo ");
        // A paused setting is written as 1, a running one as 0.
        script.append(!settings.paused ? "0" : "1").append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[4]).append("\n").append("echo ");
        script.append(settings.minCores).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[5]).append("\n").append("echo ");
        script.append(settings.noMpMin).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[6]).append("\n").append("echo ");
        script.append(settings.idleFrequency).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
        script.append(MpDecisionConfig.singleCoreKeys[7]).append("\n");
        // Hotplug behavior
        int mode = MpDecisionConfig.mode;
        // Mode 1 writes the two global values with thresholdKeys in the order threshold 0, time 0,
        // threshold 1, time 1; mode 2 writes a pair for every index.
        if (mode == 1) {
            script.append("echo ");
            script.append(settings.thresholds[0]).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
            script.append(MpDecisionConfig.thresholdKeys[0]).append("\n").append("echo ");
            script.append(settings.times[0]).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
            script.append(MpDecisionConfig.thresholdKeys[1]).append("\n").append("echo ");
            script.append(settings.thresholds[1]).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
            script.append(MpDecisionConfig.thresholdKeys[2]).append("\n").append("echo ");
            script.append(settings.times[1]).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
            script.append(MpDecisionConfig.thresholdKeys[3]).append("\n");
        }
        else if (mode == 2) {
            // Every index is written, including those without an edit field. Keys interleave, so
            // index i uses perCoreThresholdKeys[2i] for the threshold and [2i+1] for the time; i =
            // 3 uses keys 6 and 7.
            int size = settings.thresholds.length;
            for (int i=0; i < size; i++) {
                script.append("echo ");
                script.append(settings.thresholds[i]).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
                script.append(MpDecisionConfig.perCoreThresholdKeys[i*2]).append("\n").append("echo ");
                script.append(settings.times[i]).append(" > ").append("/sys/kernel/msm_mpdecision/conf/");
                script.append(MpDecisionConfig.perCoreThresholdKeys[i*2+1]).append("\n");
            }
        }

        // Execute shell command
        ShellCommand cmd = new ShellCommand(script.toString(), true);
        // The whole script runs as one shell command, so a single failed write shows up only
        // through the read-back below.
        cmd.execute(15000);

        // Reload and check settings
        MpDecisionConfig.Settings newSettings = dataholder.readSettings();
        // A mismatch means at least one value did not take; the read-back replaces this.settings
        // so later reads see what the kernel holds.
        if (!settings.equals(newSettings)) {
            this.settings = newSettings;
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        // Reset re-applies the backup taken by saveSettings and then reloads the screen.
        if (itemId == R.id.menu_reset) {
            BackgroundTask2<Void, Void, Void> loadTask = new BackgroundTask2<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    MpDecisionConfig dataHolder = new MpDecisionConfig(getAppContext());
                    // The backup is read as a flat int array and applied in one call;
                    // reloadBootState runs on the background thread before the screen reloads.
                    int[] array = PathFiles.readIntArray(new MagiskPaths(dataHolder.context).redirectPath("/system/etc/mpd.conf.original"));
                    dataHolder.applyValues(array);
                    reloadBootState();
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    // Skips the reload when the activity has gone, since loadState works on
                    // rootView.
                    if (!isActivityGone()) {
                        loadState();
                    }
                }
            };
            loadTask.execute();
            // Consumes the item; the save and load branches instead fall through to the
            // superclass.
            return true;
        }
        else if (itemId == R.id.menu_save) {
            // The name field is prefilled with a suggested name; the dialog listener receives the
            // field so it can read the name when Yes is pressed.
            final lib3c_edit_text edit = new lib3c_edit_text(getActivity());
            edit.setText(R.string.text_mp_newname);
            // The visible-password variation together with the no-suggestions flag keeps the
            // keyboard from suggesting or correcting words in the name.
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            ThemedAlertBuilder builder = DialogFactory.create(getActivity());
            builder.withTitle(R.string.text_save_name);
            builder.withView(edit);
            builder.withPositiveButton(R.string.text_yes, new DialogClickListener2(this, edit));
            builder.withNegativeButton(R.string.text_no, null);
            builder.showDialog(true);
            // Opens the keyboard right away for the name field.
            ViewUtils.showSoftInput(getAppContext(), edit);
        }
        else if (itemId == R.id.menu_load) {
            DatabaseSpec filter = new DatabaseSpec(13) {
                @Override
                public void onSelected(FileItem2 file) {
                    // The path is captured before the background task starts, which then reads the
                    // file.
                    final String path = file.getPath();
                    BackgroundTask2<Void, Void, Void> loadTask = new BackgroundTask2<Void, Void, Void>(10) {
                        private boolean loaded;

                        @Override
                        public Void doInBackground(Void... params) {
                            MpDecisionConfig dataHolder = new MpDecisionConfig(getAppContext());
                            // The chosen file is read as a flat int array, the same form as the
                            // reset backup, and applied directly to the kernel.
                            int[] array = PathFiles.readIntArray(path);
                            dataHolder.applyValues(array);
                            // loaded turns true once applyValues returns, which selects the
                            // success message in onPostExecute.
                            loaded = true;
                            // Reload and check settings
                            settings = dataHolder.readSettings();
                            reloadBootState();

                            runningTasks.remove(this);

                            return null;
                        }

                        @Override
                        public void onPostExecute(Void v) {
                            if (loaded)
                                MessageUtil.showMessage(rootView, R.string.text_mp_loaded, false);
                            else
                                MessageUtil.showMessage(rootView, R.string.text_mp_loaded_ko, false);
                            if (!isActivityGone()) {
                                loadState();
                            }
                        }
                    };
                    loadTask.execute();
                    runningTasks.put(loadTask, new Exception());

                }
            };
            // Files are listed from the mps folder under the app data path, and only one can be
            // picked.
            FileChooserDialog dialog = new FileChooserDialog(getActivity(), getString(R.string.text_mp_select), Prefs.getDataPath(getActivity()) + "/mps/",
                    false, filter);
            dialog.setMultiSelect(false);
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Save pending changes in the background
        new BackgroundTask2<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                // The result is ignored, so a failed save of pending changes is not reported on
                // pause.
                MpdecisionFragment.hasUnsavedChanges(MpdecisionFragment.this);
                return null;
            }

            @Override
            public void onPostExecute(Void v) {}
        }.execute();
        super.onPause();
    }

    /**
     * Handles the three switches. Each sysfs switch updates settings first, saves in the
     * background and, on failure, restores both the field and the switch; the != guards stop the
     * restored switch from starting another save if setChecked calls back here.
     */
    @Override
    public void onSwitchChanged(lib3c_switch_button button, boolean enabled) {
        int id = button.getId();
        if (id == R.id.button_enabled) {
            Log.v("demo.app.cpu", "MP enable button pressed, has daemon: " + daemonRunning);
            // With the daemon present the switch acts on the daemon binary instead of sysfs.
            if (daemonRunning) {
                BackgroundTask2<Void, Void, Void> toggleTask = new BackgroundTask2<Void, Void, Void>(10) {
                    private boolean success;
                    private boolean magiskInstalled = false;

                    @Override
                    public Void doInBackground(Void... params) {
                        MpDecisionConfig mp = new MpDecisionConfig(getAppContext());
                        boolean rc = false;
                        // Only mode 3 toggles the daemon; in any other mode rc stays false and the
                        // task reports failure.
                        if (MpDecisionConfig.mode == 3) {
                            MagiskPaths mpa = new MagiskPaths(mp.context);
                            if (enabled) {
                                // With Magisk, enabling deletes the file at the redirected binary
                                // path that disabling created.
                                if (mpa.isMagiskInstalled()) {
                                    rc = lib3c.deleteFile(false, mpa.redirectPath("/system/bin/mpdecision"));
                                }
                                else {
                                    // ugly hack for non-magisk
                                    lib3c.remountWritable("/system/bin/mpdecision", true);
                                    lib3c.mv("/system/bin/mpdecision.disabled", "/system/bin/mpdecision");
                                    // Success is judged by the binary being back in place; the
                                    // remount with false follows whatever the outcome.
                                    rc = PathFiles.fromPath("/system/bin/mpdecision").exists();
                                    lib3c.remountWritable("/system/bin/mpdecision", false);
                                }

                                // Restart the daemon now
                                if (rc) {
                                    // A running instance is looked up by path in the process list
                                    // and killed, then a new one is started in the background with
                                    // &.
                                    ProcessList processManager = new ProcessList(mp.context);
                                    processManager.load(false, false, false, true);
                                    PackageRecord mpdecision = processManager.find("/system/bin/mpdecision");
                                    processManager.close();
                                    if (mpdecision != null)
                                        lib3c.runShell(true, "kill " + mpdecision.uid);
                                    ShellCommand cmd = new ShellCommand("/system/bin/mpdecision &", true);
                                    cmd.blocking = true;
                                    cmd.execute(15000);
                                }
                            }
                            else {
                                if (mpa.isMagiskInstalled()) {
                                    // With Magisk, disabling puts an empty file at the redirected
                                    // binary path; without Magisk the binary is renamed to
                                    // mpdecision.disabled.
                                    rc = lib3c.createEmptyFile(mpa.redirectPath("/system/bin/mpdecision"));
                                }
                                else {
                                    lib3c.remountWritable("/system/bin/mpdecision", true);
                                    lib3c.mv("/system/bin/mpdecision", "/system/bin/mpdecision.disabled");
                                    rc = PathFiles.fromPath("/system/bin/mpdecision.disabled").exists();
                                    lib3c.remountWritable("/system/bin/mpdecision", false);
                                }

                                // After a successful disable the running process is killed and
                                // nothing is restarted.
                                if (rc) {
                                    ProcessList processManager = new ProcessList(mp.context);
                                    processManager.load(false, false, false, true);
                                    PackageRecord mpdecision = processManager.find("/system/bin/mpdecision");
                                    processManager.close();
                                    if (mpdecision != null)
                                        lib3c.runShell(true, "kill " + mpdecision.uid);
                                }
                            }
                        }

                        success = rc;
                        // Magisk state decides below whether a reboot prompt or a short message is
                        // shown.
                        magiskInstalled = new MagiskPaths(getAppContext()).isMagiskInstalled();

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void v) {
                        // A successful change under Magisk shows a reboot-required dialog whose
                        // negative button offers a reboot; any other outcome just shows success or
                        // failure.
                        if (success && magiskInstalled) {
                            Activity activity = getActivity();
                            // Stops when the fragment is no longer attached to an activity.
                            if (activity == null)
                                return;
                            Context appContext = activity.getApplicationContext();
                            ThemedAlertBuilder builder = DialogFactory.create(activity);
                            builder.withMessage(R.string.text_all_succeeded_reboot_required);
                            builder.withHueIcon(R.drawable.clear);
                            builder.withPositiveButton(android.R.string.ok, null);
                            builder.withNegativeButton(R.string.easy_reboot_title, new DialogClickListener(appContext));
                            builder.show();
                        }
                        else {
                            MessageUtil.showMessage(rootView, success ? R.string.text_op_success : R.string.text_op_failed, false);
                        }
                    }
                };
                toggleTask.execute();
            }
            else if (settings.enabled != enabled) {
                Log.v("demo.app.cpu", "Trying to update MP enable state: " + enabled);
                // settings is updated before the save so saveSettings writes the new state.
                settings.enabled = enabled;
                BackgroundTask2<Void, Void, Void> saver = new BackgroundTask2<Void, Void, Void>(10) {
                    private boolean saved;

                    @Override
                    public Void doInBackground(Void... params) {
                        saved = saveSettings();
                        reloadBootState();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void v) {
                        if (saved) {
                            // The tables follow the switch only after the kernel accepted the
                            // change.
                            setTablesEnabled(enabled);
                        }
                        else {
                            MessageUtil.showMessage(rootView, R.string.text_cpu_failed, false);
                            // Both the field and the switch go back to the previous state, keeping
                            // them consistent with the kernel.
                            settings.enabled = !enabled;
                            button.setChecked(!enabled);
                        }
                    }
                };
                saver.execute();
            }
        }
        else if (id == R.id.button_pause) {
            // Same pattern as the enable switch: update, save in the background, restore on
            // failure.
            if (settings.paused != enabled) {
                settings.paused = enabled;
                BackgroundTask2<Void, Void, Void> saver = new BackgroundTask2<Void, Void, Void>(10) {
                    private boolean saved;

                    @Override
                    public Void doInBackground(Void... params) {
                        saved = saveSettings();
                        reloadBootState();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void v) {
                        if (!saved) {
                            settings.paused = !enabled;
                            button.setChecked(!enabled);
                        }
                    }
                };
                saver.execute();
            }
        }
        else if (id == R.id.button_single_core) {
            // Same pattern for the single-core switch.
            if (settings.singleCore != enabled) {
                settings.singleCore = enabled;
                BackgroundTask2<Void, Void, Void> saver = new BackgroundTask2<Void, Void, Void>(10) {
                    private boolean saved;

                    @Override
                    public Void doInBackground(Void... params) {
                        saved = saveSettings();
                        reloadBootState();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void v) {
                        if (!saved) {
                            settings.singleCore = !enabled;
                            button.setChecked(!enabled);
                        }
                    }
                };
                saver.execute();
            }
        }
    }

    /**
     * Returns the value the slider should show: the new value after a successful save, the old one
     * after a failed save, and 0 for an unknown slider id. Start delay is converted between
     * seconds and milliseconds, so 15 is stored as 15000 and a failed save returns 15000 / 1000 =
     * 15.
     */
    @Override
    public int onValueChanged(lib3c_seek_value_bar slider, int value) {
        int id = slider.getId();
        if (id == R.id.start_delay) {
            int oldValue = settings.startDelay;
            settings.startDelay = value * 1000;
            if (!saveSettings()) {
                settings.startDelay = oldValue;
                return oldValue / 1000;
            }
            // reloadBootState runs only after a successful save.
            reloadBootState();
        }
        else if (id == R.id.interval) {
            int oldValue = settings.interval;
            settings.interval = value;
            if (!saveSettings()) {
                settings.interval = oldValue;
                return oldValue;
            }
            reloadBootState();
        }
        else if (id == R.id.hotplug_threshold) {
            int oldValue = settings.thresholds[0];
            settings.thresholds[0] = value;
            // After a failed save settings may already be the read-back object, so the old value
            // is written into it and returned for display.
            if (!saveSettings()) {
                settings.thresholds[0] = oldValue;
                return settings.thresholds[0];
            }
            reloadBootState();
        }
        else if (id == R.id.unplug_threshold) {
            int oldValue = settings.thresholds[1];
            settings.thresholds[1] = value;
            if (!saveSettings()) {
                settings.thresholds[1] = oldValue;
                return settings.thresholds[1];
            }
            reloadBootState();
        }
        else if (id == R.id.hotplug_time) {
            int oldValue = settings.times[0];
            settings.times[0] = value;
            if (!saveSettings()) {
                settings.times[0] = oldValue;
                return settings.times[0];
            }
            reloadBootState();
        }
        else if (id == R.id.unplug_time) {
            int oldValue = settings.times[1];
            settings.times[1] = value;
            if (!saveSettings()) {
                settings.times[1] = oldValue;
                return settings.times[1];
            }
            reloadBootState();
        }
        else
            return 0;

        return value;
    }

    /**
     * Saves the picked idle frequency and returns what the widget should show: the new value on
     * success, the old one after a failed save.
     */
    @Override
    public int onFrequencyChanged(lib3c_frequency slider, int value) {
        int oldValue = settings.idleFrequency;
        settings.idleFrequency = value;
        if (!saveSettings()) {
            settings.idleFrequency = oldValue;
            return oldValue;
        }
        reloadBootState();
        return value;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Uses the last focused field to find which slot changed. Text that is not a whole number,
     * such as an empty field, leaves the arrays unchanged and saves nothing. Example: typing 70
     * into R.id.threshold3 sets thresholds[3] to 70.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (focusedField != null) {
            int id = focusedField.getId();

            // Look for thresholds changes
            boolean found = false;
            int size = thresholdViewIds.length;
            // The loop stops at the first id match in either array.
            for (int i = 0; i < size; i++) {
                if (thresholdViewIds[i] == id) {
                    try {
                        settings.thresholds[i] = Integer.parseInt(s.toString());
                        found = true;
                    } catch (NumberFormatException nfe) {
                        // Ignore
                    }
                    break;
                }
                if (timeViewIds[i] == id) {
                    try {
                        settings.times[i] = Integer.parseInt(s.toString());
                        found = true;
                    } catch (NumberFormatException nfe) {
                        // Ignore
                    }
                    break;
                }
            }
            if (found) {
                // hasUnsavedChanges returns false only when a save was needed and failed; only
                // then is reloadBootState called.
                new BackgroundTask2<Void, Void, Void>(10) {
                    @Override
                    public Void doInBackground(Void... params) {
                        if (!MpdecisionFragment.hasUnsavedChanges(MpdecisionFragment.this))
                            reloadBootState();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void v) {}
                }.execute();
            }
        }
    }

    /**
     * Called when focus is gained and when it is lost, so focusedField is the last field whose
     * focus changed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focusedField = (EditText) v;
    }

    /**
     * Position 0 means one core, so position 2 stores minCores 3; the save and check run in the
     * background.
     */
    @Override
    public void onItemSelected(lib3c_drop_down spinner, int position) {
        settings.minCores = position + 1;
        new BackgroundTask2<Void, Void, Void>(10) {
            private boolean saved;

            @Override
            public Void doInBackground(Void... params) {
                saved = MpdecisionFragment.hasUnsavedChanges(MpdecisionFragment.this);
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                // reloadBootState runs only when the check reports a failed save.
                if (!saved)
                    reloadBootState();
            }
        }.execute();

    }

    /**
     * Returns the stored boot mode, negated when the stored CPU set's mpdecision values differ
     * from the current settings; a stored 2 with differing values returns -2, and 0 is returned
     * without comparing.
     */
    @Override
    public int readBootState() {
        int mode = CpuPrefs.getBootMpd(getAppContext());
        if (mode != 0) {
            FrequencyProfile cpuSet = CpuSetStorage.loadCpuSet();
            // Without loaded settings no comparison is made and the stored mode is returned
            // unchanged.
            if (settings != null && !StringUtils2.arraysEqual(cpuSet.thresholds, settings.toArray()))
                return -mode;
        }
        return mode;
    }

    @Override
    public int applyBootState(int enabled) {
        Context context = getAppContext();

        FrequencyProfile cpuSet = CpuSetStorage.loadCpuSet();
        if (enabled == 0) {
            // 0 removes the mpdecision values from the stored CPU set; any other value stores the
            // current settings as an array.
            cpuSet.thresholds = null;
        } else {
            cpuSet.thresholds = settings.toArray();
        }
        CpuSetStorage.saveCpuSet(cpuSet);

        // The mode is stored as a string under the CPU boot mpdecision key; the cast requires the
        // editor from Prefs.getEditor to be a DatabasePreferencesEditor.
        SharedPreferences.Editor prefs = Prefs.getEditor();
        ((DatabasePreferencesEditor) prefs).storeValue(context.getString(R.string.PREFSKEY_CPU_BOOT_MPD), String.valueOf(enabled));
        Prefs.commit(prefs);

        CpuManager cpuManager = new CpuManager(context);
        // The updated set is applied right away, then the boot service is started.
        cpuManager.applyVoltageSettings(context, cpuSet);

        lib3c_boot_service.start(context);

        // Returns its argument unchanged.
        return enabled;
    }

    /**
     * Returns the address of the help page for this screen.
     */
    @Override
    public String getHelpUrl() {
        return "https://docs.example/android/?q=node/1479";
    }

}
