/*
 * Shows and edits thermal sensor configuration. reloadSensors reads the sensors plus CPU,
 * secondary-cluster and GPU frequency lists on a background task, then fills a sensor drop-down, a
 * threshold table through ThermalTableAdapter, a sampling interval bar and an enable switch. Edits
 * change the SensorConfig objects held in sensors and call reloadBootState, and applyBootState
 * copies the first sensor into the stored CPU set for boot. On exit the sensors are written back,
 * verified by re-reading, and the backup is restored if they still differ. The options menu offers
 * reset from backup, save under a name and load from a file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import lib3c.app.cpu_manager.widgets.cpu_thermal_masks;
import lib3c.app.cpu_manager.widgets.cpu_thermal_threshold;
import lib3c.SystemAccess;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_switch_button;

public class ThermalFragment extends OnBootFragment implements View.OnClickListener, lib3c_seek_value_bar.ChangeBackground, lib3c_drop_down.OnItemSelectedListener, lib3c_switch_button.OnCheckedChangeListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Filled by reloadSensors; the enable switch and interval bar change these objects in place,
     * and saveSensorsOnExit writes them back.
     */
    public ThermalControl.SensorConfig[] sensors = null;
    /**
     * Frequency lists for the threshold table: the CPU list, the secondary cluster list, and the
     * first non-null list from the GPU controllers; a null big or GPU list makes the table fall
     * back to the CPU list.
     */
    public int[] defaultFrequencies = null;
    public int[] bigFrequencies = null;
    public int[] gpuFrequencies = null;
    /**
     * Index into sensors of the drop-down choice; reloadSensors resets it to DEFAULT_INDEX when a
     * reload yields fewer sensors.
     */
    public int selectedSensor = DEFAULT_INDEX;
    /**
     * Set when a .original copy of the thermal config exists; only then does the options menu
     * offer reset.
     */
    public boolean hasOriginalConfig = false;
    /**
     * True when thermal control is supported and the config index is above 1; it shows the restart
     * button instead of the enable switch and is passed to the adapter as its hysteresis flag, so
     * the masks view is not used while it is set.
     */
    public boolean needsRestart = false;
    
    /**
     * Compares the live sensor config with me.sensors; on a non-zero result it writes me.sensors
     * once, re-reads, and returns true only if the second comparison is zero. Equal configs return
     * true without writing.
     */
    public static boolean verifySensorConfig(ThermalFragment me) {
        ThermalControl pc = new ThermalControl(me.getAppContext());
        ThermalControl.SensorConfig[] sensors = pc.readSensors();
        int result = pc.compareSensors(sensors, me.sensors);
        if (result != 0) {
            pc = new ThermalControl(me.getAppContext());
            pc.writeSensors(me.sensors);
            sensors = pc.readSensors();
            int result2 = pc.compareSensors(sensors, me.sensors);
            return (result2 == 0);
        }
        return true;
    }
	
    @Override
    public void onItemSelected(lib3c_drop_down view, int position) {
        // Ignores positions outside the sensor array and selections made before reloadSensors has
        // set the CPU frequency list.
        if (position < 0 || position >= sensors.length || defaultFrequencies == null)
            return;

        selectedSensor = position;
        ListView list = rootView.findViewById(R.id.thermal_table);
        // A sensor name containing big or gpu, in any case, selects that frequency list when it
        // was found; every other sensor uses the CPU list.
        if (sensors[position].name.toLowerCase(Locale.getDefault()).contains("big") && bigFrequencies != null) {
            list.setAdapter(new ThermalTableAdapter(this, sensors[position].thermals, bigFrequencies, needsRestart));
        } else if (sensors[position].name.toLowerCase(Locale.getDefault()).contains("gpu") && gpuFrequencies != null) {
            list.setAdapter(new ThermalTableAdapter(this, sensors[position].thermals, gpuFrequencies, needsRestart));
        } else {
            list.setAdapter(new ThermalTableAdapter(this, sensors[position].thermals, defaultFrequencies, needsRestart));
        }
        // A negative sampling value means the sensor has no interval, so the bar is hidden.
        if (sensors[position].sampling >= 0) {
            rootView.findViewById(R.id.ll_interval).setVisibility(View.VISIBLE);
            lib3c_seek_value_bar vb = rootView.findViewById(R.id.interval);
            vb.setDialogContext(getActivity());
            // The listener is detached while the bar is reconfigured so setValue below cannot
            // reach onValueChanged; it is reattached at the end.
            vb.setOnValueChangedBackground(null);
            // The tag carries the sensor whose sampling onValueChanged updates.
            vb.setTag(sensors[position]);
            vb.setUnit("ms");
            vb.setValueRange(1, 500);
            vb.setStep(25);
            vb.setValue(sensors[position].sampling);
            vb.setOnValueChangedBackground(this);
            // Without root the interval is shown but cannot be edited.
            if (!SystemAccess.hasRoot) {
                vb.setEnabled(false);
            }
        }
        else {
            rootView.findViewById(R.id.ll_interval).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(lib3c_switch_button switchView, boolean isChecked) {
        // The switch toggles only the first sensor, the same one applyBootState stores for boot.
        if (sensors != null && sensors.length > 0 && sensors[0] != null) {
            sensors[0].enabled = isChecked;
        }
        reloadBootState(); 
    }

	
    // lib3c_seek_value_bar.ChangeBackground
    @Override
    public int onValueChanged(lib3c_seek_value_bar view, int progress) {
        // The sensor comes from the tag set when the bar was configured; boot state is reloaded
        // only when the value actually differs, and the progress is handed back to the bar as is.
        ThermalControl.SensorConfig sensor = (ThermalControl.SensorConfig) view.getTag();
        if (sensor != null && sensor.sampling != progress) {
            sensor.sampling = progress;
            reloadBootState();
        }
        return progress;
    }
    
    
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu items appear only with root; reset also needs the .original backup detected by
        // reloadSensors.
        if (SystemAccess.hasRoot) {
            // hide those if original not found
            if (hasOriginalConfig) {
                inflater.inflate(R.menu.at_menu_reset, menu);
            }
            inflater.inflate(R.menu.at_menu_save_load, menu);
        }
    }

    /**
     * Adapts one sensor's thresholds to list rows: threshold widgets normally, or a masks widget
     * when there is exactly one entry and the hysteresis flag is false (one entry with false gives
     * masks; two entries, or true, give threshold rows). The fragment is held weakly, so once it
     * is gone rows come back as the given convertView and edits are not propagated.
     */
    public static class ThermalTableAdapter extends BaseAdapter implements lib3c.app.cpu_manager.widgets.ThresholdChangeListener, lib3c.app.cpu_manager.widgets.MasksChangeListener {
        public ThermalControl.ThermalThreshold[] entries;
        public WeakReference<ThermalFragment> fragment;
        public int[] frequencies;
        public boolean useMasks;

        public ThermalTableAdapter(ThermalFragment fragment, ThermalControl.ThermalThreshold[] entries, int[] frequencies, boolean hasHysteresis) {
            this.fragment = new WeakReference<>(fragment);
            this.entries = entries;
            this.frequencies = frequencies;
            this.useMasks= entries.length == 1 && !hasHysteresis;
        }

        @Override
        public void onThresholdChanged(View view, ThermalControl.ThermalThreshold threshold) {
            ThermalFragment me = fragment.get();
            if (me != null) {
                me.reloadBootState();
            }
        }

        @Override
        public int getCount() {
            return entries.length;
        }
        
        @Override
        public Object getItem(int position) {
            return entries[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThermalFragment me = fragment.get();
            cpu_thermal_threshold td;
            cpu_thermal_masks tm;
            ThermalControl.ThermalThreshold entry = entries[position];
            
            // A null entry or a collected fragment returns convertView unchanged, which may be
            // null.
            if (entry == null || me == null) 
                return convertView;

            Context context = me.getAppContext();
            if (context == null)
            	return convertView;
            
            if (!useMasks) {
                if (convertView == null) {
                    td = new cpu_thermal_threshold(context);
                    td.setDialogContext(me.getActivity());
                    convertView = td;
                } else {
                    // useMasks is fixed for an adapter, so a convertView handed back here is cast
                    // to the same widget type this branch creates.
                    td = (cpu_thermal_threshold) convertView;
                }

                td.setFrequencies(frequencies);
                td.setThermalRange(20, 120);
                // Find the divider that brings the trigger into the displayed range
                int trig = entry.trigger;
                int divider = 1;
                // Example: trigger 45000 becomes 4500, 450, then 45 with divider 1000, so the
                // widget shows 45; a trigger of 120 or less keeps divider 1.
                while (trig > 120) {
                    trig /= 10;
                    divider *= 10;
                }
                td.setDisplayDivider(divider);
                td.setThermal(entry);
                td.setTag(entry);
                td.setType(entry.action);
                td.setOnChangeListener(this);
            } else {
                if (convertView == null) {
                    tm = new cpu_thermal_masks(context);
                    TextView ed = tm.findViewById(R.id.pie_duration);
                	// Integer math on the first sensor's sampling: 250 gives 3 and 100 gives 1. It
                	// is set only when the view is first created, so a reused view keeps its
                	// earlier text.
                	int duration = me.sensors[0].sampling * 3 / 250;
                    ed.setText(context.getString(R.string.text_past_x_minutes, duration));
                    convertView = tm;
                } else {
                    tm = (cpu_thermal_masks) convertView;
                }

                // The masks view uses a 60 to 120 range and no display divider.
                tm.setThermalRange(60, 120);
                tm.setThermal(entry);
                tm.setTag(entry);
                tm.setOnChangeListener(this);
            }

            return convertView;
        }
    }

    @Override
    public void saveSensorsOnExit() {
        // Verification and any backup restore run on a background task; super.saveSensorsOnExit is
        // called right after the task starts, without waiting for its result.
        new BackgroundTask<Void, Void, Void>(10) {
            boolean saved;
            @Override
            public Void doInBackground(Void... params) {
                // saved carries the verify result to onPostExecute; false after the single rewrite
                // attempt triggers restoreBackup.
                if (!(saved = verifySensorConfig(ThermalFragment.this))) {
                    new ThermalControl(getAppContext()).restoreBackup();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The failure message goes to the root view while it exists, otherwise to a toast.
                if (!saved) {
                    if (rootView != null) {
                        MessageUtil.showMessage(rootView, R.string.text_thermal_saved_ko, false);
                    } else {
                        MessageUtil.showToast(ThermalFragment.this, R.string.text_thermal_saved_ko, false);
                    }
                    Log.w("core.app.cpu", "Failed to save sensors configuration");
                }
            }

        }.execute();
        super.saveSensorsOnExit();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_reset) {
            // Restores the backup in the background, then reloads the sensors unless the activity
            // is gone; the task is recorded in runningTasks with a new Exception as value and
            // removes itself at the end of doInBackground.
            BackgroundTask<Void, Void, Void> sbt = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    ThermalControl pc = new ThermalControl(getAppContext());
                    pc.restoreBackup();
                    runningTasks.remove(this);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (isActivityGone())
                        return;
                    reloadSensors();
                    MessageUtil.showMessage(rootView, R.string.text_thermal_loaded, true);
                }
            };
            sbt.execute();
            runningTasks.put(sbt, new Exception());
            return true;
        } else if (itemId == R.id.menu_save) {
            // Prompts for a name prefilled with a default string; the input type flags turn off
            // suggestions, and DialogClickListener2 receives the field when the user confirms.
            EditText input = new lib3c_edit_text(getActivity());
            input.setText(R.string.text_thermal_newname);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ThemedAlertBuilder builder = DialogFactory.createBuilder(getActivity());
            builder.withTitle(R.string.text_save_name);
            builder.withView(input);
            builder.withPositiveButton(R.string.text_yes, new DialogClickListener2(ThermalFragment.this, input));
            builder.withNegativeButton(R.string.text_no, null);
            builder.showDialog(true);
            ViewUtils.showKeyboard(getAppContext(), input);
        } else if (itemId == R.id.menu_load) {
            // The chooser lists files under the data path's thermals folder; the chosen file is
            // restored in the background, and reloadBootState runs only when the restore succeeds.
            DatabaseSpec listener = new DatabaseSpec(13) {
                @Override
                public void onSelected(final FileItem2 item) {
                    final String path = item.getPath();
                    BackgroundTask<Void, Void, Void> sbt = new BackgroundTask<Void, Void, Void>(10) {
                        boolean restored;
                        @Override
                        public Void doInBackground(Void... params) {
                            ThermalControl pc = new ThermalControl(getAppContext());
                            if ((restored = pc.restoreFromFile(path))) {
                                reloadBootState();
                            }
                            runningTasks.remove(this);
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            // The result message is shown either way; sensors are reloaded only if
                            // the activity is still there.
                            MessageUtil.showMessage(rootView, restored ? R.string.text_thermal_loaded : R.string.text_thermal_loaded_ko, false);
                            if (!isActivityGone())
                                reloadSensors();
                        }
                    };
                    sbt.execute();
                    runningTasks.put(sbt, new Exception());
                }
            };
            FileChooserDialog dialog = new FileChooserDialog(getActivity(), getString(R.string.text_thermal_select),
                    Prefs.getDataPath(getActivity()) + "/thermals/", false, listener);
            dialog.setDirectoryMode(false);
            dialog.show();
        }

        // Save and load fall through to the superclass; only reset returns true directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/1480";
    }

    // OnBootFragment

    public final int[][] restartButtonIds = { { R.id.button_restart, R.drawable.ic_action_refresh, R.drawable.ic_action_refresh_light } };

    /**
     * Supplies the one restart button row, its id with two icons, to OnBootFragment.
     */
    @Override
    public int[][] getRestartButtonIds() {
        return restartButtonIds;
    }
    
    @Override
    public int readBootState() {
        Context context = getAppContext();
        int mode = CpuPrefs.getBootThermal(context);
        if (mode != 0) {
            FrequencyProfile cpuset = CpuSetStorage.loadCpuSet();
            ThermalControl pc = new ThermalControl(context);
            ThermalControl.SensorConfig[] sensors = pc.readSensors();
            if (sensors.length == 0) 
                return 0;
            ThermalControl.SensorConfig sensor = sensors[0];
            if (!(sensor.enabled == cpuset.enabled && sensor.sampling == cpuset.extraValue))
                return -mode;
        }
        return mode;
    }

    @Override
    public int applyBootState(int value) {
        Context context = getAppContext();
        FrequencyProfile cpuset = CpuSetStorage.loadCpuSet();

        if (value == 0) {
            cpuset.enabled = null;
            cpuset.entries = null;
        }
        else {
            // use first sensor only
            cpuset.enabled = this.sensors[0].enabled;
            cpuset.entries = this.sensors[0].thermals;
            cpuset.extraValue = this.sensors[0].sampling;
        }
        
        CpuSetStorage.saveCpuSet(cpuset);

        SharedPreferences.Editor prefs = Prefs.getEditor();
        ((DatabasePreferencesEditor)prefs).storeValue(context.getString(R.string.PREFSKEY_CPU_BOOT_THERMAL), String.valueOf(value));
        Prefs.commit(prefs);

        CpuManager pc = new CpuManager(getAppContext());
        // Value 2 applies the voltage settings at once; on failure voltages are reset
        // asynchronously and 0 is returned, though the preference already holds the value 2.
        if (value == 2) {
            if (!pc.applyVoltageSettings(context, cpuset)) {
                pc.resetVoltageAsync(context, true);
                value = 0;
            }
        }
        lib3c_boot_service.start(context);
        
        return value;
    }


	public final void reloadSensors() {
        // All reads and field assignments happen on the background thread; the views are built
        // only in onPostExecute, from the fields set here.
        BackgroundTask<Void, Void, Void> sbt = new BackgroundTask<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                ThermalControl pc = new ThermalControl(getAppContext());
                sensors = pc.readSensors();
                // With a config index above 1 the backup is looked for as .original next to the
                // redirected config path; otherwise a fixed thermald.conf.msm.original file is
                // checked.
                hasOriginalConfig = ThermalControl.configIndex > 1 ?
                    PathFiles.fromPath(new MagiskPaths(pc.context).redirectPath(pc.configPaths[ThermalControl.configIndex]) + ".original").exists() : new File("/system/etc/thermald.conf.msm.original").exists();
                CpuManager cpuManager = new CpuManager(getAppContext());
                defaultFrequencies = cpuManager.getFrequencies();
                // ensureLoaded runs only when the static CPU frequency list is still null, and
                // before secondaryFrequencies is read.
                if (CpuManager.frequencies == null) {
                    cpuManager.ensureLoaded();
                }
                bigFrequencies = cpuManager.secondaryFrequencies;
                GpuControl gpuControl = new GpuControl(getAppContext());
                // The first GPU with a non-null frequency list wins and null GPU entries are
                // skipped; if every entry is null, gpuFrequencies keeps its earlier value.
                for (GpuControlInterface gpus : gpuControl.getGpus()) {
                    if (gpus != null) {
                        gpuFrequencies = gpus.getAvailableFrequencies();
                        if (gpuFrequencies != null)
                            break;
                    }
                }

                // Read the msm_thermal statistics when the module exposes them
                if (PathFiles.fromPath("/sys/module/msm_thermal/thermal_stats/statistics").exists()) {
                    PathFiles.readIntArraySplit("/sys/module/msm_thermal/thermal_stats/statistics", ' ');
                }

                needsRestart = ThermalControl.isSupported() && ThermalControl.configIndex > 1;
                
                runningTasks.remove(this);

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (sensors != null && sensors.length > 0 ) {
                    // An out-of-range selection falls back to the first sensor without touching
                    // the drop-down; otherwise the drop-down is reselected with its listener
                    // detached so onItemSelected does not run for it.
                    if (selectedSensor >= sensors.length) {
                        selectedSensor = DEFAULT_INDEX;
                    } else {
                        lib3c_drop_down dd = rootView.findViewById(R.id.dd_sensor);
                        dd.setOnItemSelectedListener(null);
                        dd.setSelected(selectedSensor);
                        dd.setOnItemSelectedListener(ThermalFragment.this);
                    }
                    ListView list = rootView.findViewById(R.id.thermal_table);
                    // Same frequency choice as onItemSelected, with the sensor name also checked
                    // for null.
                    if (sensors[selectedSensor].name != null && sensors[selectedSensor].name.toLowerCase(Locale.getDefault()).contains("big") && bigFrequencies != null) {
                        list.setAdapter(new ThermalTableAdapter(ThermalFragment.this, sensors[selectedSensor].thermals, bigFrequencies, needsRestart));
                    } else if (sensors[selectedSensor].name != null && sensors[selectedSensor].name.toLowerCase(Locale.getDefault()).contains("gpu") && gpuFrequencies != null) {
                        list.setAdapter(new ThermalTableAdapter(ThermalFragment.this, sensors[selectedSensor].thermals, gpuFrequencies, needsRestart));
                    } else {
                        list.setAdapter(new ThermalTableAdapter(ThermalFragment.this, sensors[selectedSensor].thermals, defaultFrequencies, needsRestart));
                    }
                }

                // After a reload the interval bar always shows the first sensor, even when another
                // sensor is selected in the drop-down.
                if (sensors != null && sensors.length > 0 && sensors[0].sampling >= 0) {
                    rootView.findViewById(R.id.ll_interval).setVisibility(View.VISIBLE);
                    lib3c_seek_value_bar vb = rootView.findViewById(R.id.interval);
                    vb.setDialogContext(getActivity());
                    vb.setOnValueChangedBackground(null);
                    vb.setTag(sensors[0]);
                    vb.setUnit("ms");
                    vb.setValueRange(1, 500);
                    vb.setStep(25);
                    vb.setValue(sensors[0].sampling);
                    vb.setOnValueChangedBackground(ThermalFragment.this);
                    if (!SystemAccess.hasRoot) {
                        vb.setEnabled(false);
                    }

                } else {
                    rootView.findViewById(R.id.ll_interval).setVisibility(View.GONE);
                }
                
                invalidateMenu();

                // manage config
                if (needsRestart) {
                    rootView.findViewById(R.id.button_restart).setVisibility(View.VISIBLE);
                    setMenuEnabled(false);
                    rootView.findViewById(R.id.s_enable).setVisibility(View.GONE);
                } else {
                    setMenuEnabled(true);
                    rootView.findViewById(R.id.button_restart).setVisibility(View.GONE);
                    lib3c_switch_button switchView = rootView.findViewById(R.id.s_enable);
                    switchView.setVisibility(View.VISIBLE);
                    switchView.setChecked(sensors != null && sensors.length > 0 && sensors[0].enabled != null ? sensors[0].enabled : false);
                    switchView.setOnCheckedChangeListener(ThermalFragment.this);
                }
                
                // multi-sensors ?
                if (sensors != null && sensors.length > 1) {
                    rootView.findViewById(R.id.ll_multi_sensors).setVisibility(View.VISIBLE);
                    lib3c_drop_down dd = rootView.findViewById(R.id.dd_sensor);
                    String[] entries = new String[sensors.length];
                    for  (int i = 0; i < entries.length; i++) {
                        entries[i] = sensors[i].name;
                    }
                    dd.setOnItemSelectedListener(null);
                    dd.setEntries(entries);
                    dd.setSelected(selectedSensor);
                    dd.setOnItemSelectedListener(ThermalFragment.this);
                }
                else {
                    rootView.findViewById(R.id.ll_multi_sensors).setVisibility(View.GONE);
                }
            }
        };
        sbt.execute();
        runningTasks.put(sbt, new Exception());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_cpu_thermal);

        rootView.findViewById(R.id.button_restart).setOnClickListener(this);
        // The restart button stays hidden until reloadSensors decides from needsRestart.
        rootView.findViewById(R.id.button_restart).setVisibility(View.GONE);

        // Starts the asynchronous load; the table, switch and drop-down are filled in its
        // onPostExecute.
        reloadSensors();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Restart looks up the thermald process by path in a freshly loaded process list and kills
        // it using the found record's uid, only while thermal control is supported and the config
        // index is above 1.
        if (v.getId() == R.id.button_restart) {
            new BackgroundTask3(10) { @Override public void runInBackground () {
                if (ThermalControl.isSupported() && ThermalControl.configIndex > 1) {
                    lib3c.processes.ProcessList pm = new lib3c.processes.ProcessList(getAppContext());
                    pm.load(false, false, false, true);
                    PackageRecord all = pm.find("/system/bin/thermald");
                    pm.close();
                    if (all != null)
                        SystemAccess.killProcess(all.uid);
                }
            }};
        }
    }
}
