/*
 * Shows and edits the CPU voltage table. startLoading runs LoadTask, which reads the table in the
 * background; buildVoltageTable then makes one bar per frequency state and wires the buttons. Bar
 * drags, step buttons, file loads and resets all change the shared voltages array and go through
 * applyVoltages, which writes the table off the UI thread and redraws the bars. stockVoltages
 * keeps the table as first read and anchors the bar ranges and empty-entry fallbacks.
 * readBootState and applyBootState compare and store the working table as the saved cpu set's
 * levels.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_2;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_voltage_bar;

public class VoltageFragment extends OnBootFragment {
    public static final int NONE = 0;

    public CpuManager voltageManager = null;
    /**
     * Table as read by LoadTask, one row per state with the frequency in column 0. It sets the bar
     * ranges and refills empty entries for the step buttons; null or empty means the bars were
     * never built.
     */
    public int[][] stockVoltages = null;
    /**
     * Working table that bars and step buttons edit in place; buildVoltageTable refills it from
     * the manager, and applyVoltages replaces it with what applyVoltageTable returns.
     */
    public int [][] voltages = null;
    /**
     * Reset table from getResetTable; its voltageColumn value is the middle figure in a bar title
     * when it has a row for that state.
     */
    public int [][] currentVoltages = null;
    /**
     * Amount the step buttons add or subtract; buildVoltageTable sets it to 12500 for microvolt
     * tables and to 25 for millivolt tables.
     */
    public int voltageStep = 12500;
    /**
     * Column of each row that the bars show and edit; column 0 holds the frequency, so voltage
     * columns start at 1.
     */
    public int voltageColumn = 1;
    public lib3c_voltage_bar voltageBars[];

    public final int [][] buttonResources = {
        {R.id.button_reset_all, R.drawable.navigation_cancel, R.drawable.navigation_cancel_light},
        {R.id.button_save, R.drawable.content_save, R.drawable.content_save_light},
        {R.id.button_load, R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light}
    };

    @Override
    public int[][] getButtonResources() { return buttonResources; }

    public View.OnClickListener loadListener = new LoadClickListener(this);

    public View.OnClickListener saveListener = new View.OnClickListener() {
        public void onClick(View v) {
            // ask for the name to save the voltages under
            if (voltageManager == null || isActivityGone()) return;

            final EditText input = new lib3c_edit_text(getActivity());
            input.setText(R.string.text_voltage_newname);
            // The visible-password variation together with no suggestions keeps the keyboard from
            // offering word suggestions for the file name.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ThemedAlertBuilder builder = DialogFactory.create(getActivity());
            builder.withTitle(R.string.text_save_name);
            builder.withView(input);
            // SaveNameListener is handed the field itself rather than its text, since the name is
            // typed after this method returns.
            builder.withPositiveButton(R.string.text_yes, new SaveNameListener(VoltageFragment.this, input));
            builder.withNegativeButton(R.string.text_no, null);
            builder.showDialog(true);
            ViewUtils.showKeyboard(getAppContext(), input);
        }
    };

    public View.OnClickListener resetListener = new View.OnClickListener() {
        public void onClick(View parent) {
            new BackgroundTask2<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    Context context = getAppContext();
                    if (context == null || isActivityGone()) return null;

                    String resetPath = CpuManager.getResetVoltagePath(context);
                    // writeVoltageFile is given the reset path; the reset table is then read back
                    // into currentVoltages so the bar titles show it.
                    voltageManager.writeVoltageFile(resetPath);

                    currentVoltages = voltageManager.getResetTable(context);

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (isActivityGone()) return;

                    // Once the file is written, the button switches to reset mode and taps go to
                    // restoreListener; buildVoltageTable then redraws the titles.
                    Button button = rootView.findViewById(R.id.button_reset_all);
                    button.setText(R.string.button_reset);
                    button.setOnClickListener(restoreListener);
                    buildVoltageTable();
                }
            }.execute();
        }
    };

    public View.OnLongClickListener resetLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            new BackgroundTask2<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... params) {
                    Context context = getAppContext();
                    if (context == null || isActivityGone()) return null;

                    String resetPath = CpuManager.getResetVoltagePath(context);
                    // A long press undoes resetListener by deleting the reset file, then rereads
                    // the reset table for the titles.
                    FileItem2 platformPath = PathFiles.fromPath(resetPath);
                    platformPath.delete();

                    currentVoltages = voltageManager.getResetTable(context);

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    if (isActivityGone()) return;

                    // Back in save mode, taps go to resetListener again and the long press is
                    // removed, since no file is left to delete.
                    Button button = rootView.findViewById(R.id.button_reset_all);
                    button.setText(R.string.button_save_voltage);
                    button.setOnClickListener(resetListener);
                    button.setOnLongClickListener(null);
                    buildVoltageTable();
                }
            }.execute();
            return true;
        }

    };

    public View.OnClickListener restoreListener = new ClickHandler(this);

    public lib3c_drop_down.OnItemSelectedListener implementationListener = new DispatchListener(this);

    /**
     * Puts the row's voltageColumn value on its bar. For HAVS and type 3 tables the bar also gets
     * the whole row together with the selected column.
     */
    public final void refreshBar(int idx) {
        voltageBars[idx].setMV(voltages[idx][voltageColumn]);
        if (CpuManager.isHavsTable(getAppContext()) || CpuManager.isType3Table(getAppContext()))
            voltageBars[idx].setMulti(voltageColumn, voltages[idx]);
    }

    public View.OnClickListener increaseListener = new View.OnClickListener() {
        public void onClick(View v) {
            int state_count = voltages.length;
            for (int i = 0; i < state_count; i++) {
                // A zero entry counts as unset, so the row takes the stock frequency and the stock
                // value plus one step. With a 12500 step, an unset entry over a stock 1100000
                // becomes 1112500, while a set 1050000 becomes 1062500.
                if (voltages[i][voltageColumn] != 0)
                    voltages[i][voltageColumn] += voltageStep;
                else {
                    voltages[i][0] = stockVoltages[i][0];
                    voltages[i][voltageColumn] = stockVoltages[i][voltageColumn] + voltageStep;
                }
            }
            applyVoltages(-1);
        }
    };

    public View.OnClickListener decreaseListener = new View.OnClickListener() {
        public void onClick(View v) {
            int state_count = voltages.length;
            for (int i = 0; i < state_count; i++) {
                // Mirrors the increase button with subtraction; with a 25 step, an unset entry
                // over a stock 1200 becomes 1175.
                if (voltages[i][voltageColumn] != 0)
                    voltages[i][voltageColumn] -= voltageStep;
                else {
                    voltages[i][0] = stockVoltages[i][0];
                    voltages[i][voltageColumn] = stockVoltages[i][voltageColumn] - voltageStep;
                }
            }
            applyVoltages(-1);
        }
    };

    /**
     * Writes the table in a background ProgressTask and redraws the bars afterwards. idx picks the
     * mode: a row index from a bar drag applies the whole table but redraws only that bar, -1
     * applies and redraws everything, and -2 swaps in reset values first.
     */
    public final void applyVoltages(int idx) {
        new ProgressTask(getActivity(), getString(R.string.text_applying), R.drawable.clear, true, true) {
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (isActivityGone()) return;

                // Any value other than -1 and -2 is a single row index, so only that bar is
                // redrawn.
                if (idx != -1 && idx != -2)
                    refreshBar(idx);
                else
                    for (int i = 0, cnt = voltages.length; i < cnt; i++)
                        refreshBar(i);
            }

            public void runInBackground() {
                // Reset depends on the table type. Type 0 tables carry the reset voltage in a
                // third column of the shared table; other types run the script at the reset path
                // and then reread the table.
                if (idx == -2) {
                    CpuManager manager = voltageManager;
                    int[][] resetVoltages;
                    if (CpuManager.voltageTableType[CpuManager.voltageTableIndex] == 0) {
                        int[][] table = CpuManager.voltageTable;
                        // Fewer than three columns means no reset data came with the table, so it
                        // is reloaded once and checked again.
                        if (table.length == 0 || table[0].length < 3) {
                            Log.w("3c.control", "STD_Reset table incoherent: no reset data stored, reading again");
                            manager.loadVoltageTable(true);
                            table = CpuManager.voltageTable;
                        }
                        if (table.length == 0 || table[0].length < 3) {
                            // If the reset column is still missing, nothing is applied and the
                            // working table becomes the manager's current table.
                            resetVoltages = manager.getVoltageTableCopy();
                        } else {
                            // keep each state's frequency with its stored reset voltage
                            int[][] reset = new int[table.length][2];
                            // Rows become {frequency, reset voltage}; for example, a stored row
                            // {1200000, 1150000, 1100000} becomes {1200000, 1100000}.
                            for (int i = 0, cnt = table.length; i < cnt; i++) {
                                reset[i][0] = table[i][0];
                                reset[i][1] = table[i][2];
                            }
                            resetVoltages = manager.applyVoltageTable(reset);
                        }
                    } else {
                        // The script is run through sh with 15000 passed as the run limit, and the
                        // reloaded table is then applied so that voltages matches it.
                        new ShellCommand("sh " + CpuManager.getResetVoltagePath(context), true).run(15000);
                        manager.loadVoltageTable(true);
                        resetVoltages = manager.applyVoltageTable(CpuManager.voltageTable);
                    }
                    voltages = resetVoltages;
                } else {
                    // Other modes apply the whole working table and keep what applyVoltageTable
                    // returns as the new working table.
                    voltages = voltageManager.applyVoltageTable(voltages);
                }
                // Runs after every mode, once the new table is in place.
                reloadBootState();
            }
        }.execute();
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_voltage_table);
        return rootView;
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A null or empty stock table means LoadTask showed the not-available layout or has not
        // finished yet, and buildVoltageTable would fail on it, so nothing is rebuilt.
        if (stockVoltages != null && stockVoltages.length != 0) {
            updateView2(R.layout.at_voltage_table);
            buildVoltageTable();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the tables, bars and manager; LoadClickListener and saveListener test for a null
        // manager before using it.
        stockVoltages = null;
        voltages = null;
        voltageBars = null;
        currentVoltages = null;
        voltageManager = null;
        super.onDestroy();
    }

    public void startLoading() {
        super.startLoading();

        // The task is keyed with an Exception recording this call's stack; LoadTask removes itself
        // when its background work ends.
        BackgroundTask2<Context, Void, Void> task = new LoadTask();
        task.execute(getAppContext());
        runningTasks.put(task, new Exception());
    }

    /**
     * Reads the voltage table; with none, the screen says so and links to the help page.
     */
    public class LoadTask extends BackgroundTask2<Context, Void, Void> {
        public static final int FLAG = 0;
        public final VoltageFragment fragment = VoltageFragment.this;

        public LoadTask() {
            super(10);
        }

        public Void doInBackground(Context... params) {
            // stockVoltages is the shared CpuManager.voltageTable array itself, while voltages
            // later comes from getVoltageTableCopy.
            voltageManager = new CpuManager(getAppContext());
            voltageManager.loadVoltageTable(true);
            stockVoltages = CpuManager.voltageTable;

            currentVoltages = voltageManager.getResetTable(params[0]);
            // An empty or missing table cancels the task, and onCancelled swaps in the
            // not-available layout instead of building the bars.
            if (stockVoltages == null || stockVoltages.length == 0) {
                // disable voltage settings if not available
                cancel(false);
            }

            runningTasks.remove(this);
            return null;
        }

        public void onCancelled() {
            updateView2(R.layout.at_voltage_not_available);
            TextView tv_na = rootView.findViewById(R.id.tv_na);
            // The message differs when lib3c_2.rooted is set; a tap on the text goes to a
            // ClickHandler built on this task.
            if (lib3c_2.rooted)
                tv_na.setText(R.string.text_voltage_not_available_rooted);
            else
                tv_na.setText(R.string.text_voltage_not_available);
            tv_na.setOnClickListener(new ClickHandler(this));
        }

        public void onPostExecute(Void result) {
            if (isActivityGone()) return;

            buildVoltageTable();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void buildVoltageTable() {
        int i;

        FragmentActivity activity = getActivity();

        // Type 3 tables get a drop-down with one CPU entry for each index below cpuCount, HAVS
        // tables get a Min/Max pair, and other tables hide the selector. Both drop-downs report to
        // implementationListener.
        if (CpuManager.isType3Table(getAppContext())) {
            rootView.findViewById(R.id.implementation).setVisibility(View.VISIBLE);
            TextView tv = rootView.findViewById(R.id.implementation_type);
            tv.setText(R.string.text_voltage_multi);
            lib3c_drop_down dd = rootView.findViewById(R.id.implementation_id);
            String[] values = new String[CpuManager.cpuCount];
            for (int cpu = 0; cpu < values.length; cpu++)
                values[cpu] = LabelFormatter.concat("CPU", cpu);
            dd.setEntries(values);
            dd.setOnItemSelectedListener(implementationListener);
        }
        else if (CpuManager.isHavsTable(getAppContext())) {
            rootView.findViewById(R.id.implementation).setVisibility(View.VISIBLE);
            TextView tv = rootView.findViewById(R.id.implementation_type);
            tv.setText(R.string.text_voltage_havs);
            lib3c_drop_down dd = rootView.findViewById(R.id.implementation_id);
            String[] entries = new String[2];
            entries[0] = "Min";
            entries[1] = "Max";
            dd.setEntries(entries);
            dd.setOnItemSelectedListener(implementationListener);
        } else {
            rootView.findViewById(R.id.implementation).setVisibility(View.GONE);
        }

        TableLayout table = rootView.findViewById(R.id.voltage_table);

        // The range comes from the stock voltageColumn values, and the minimum decides the units.
        // Stock 950000 to 1250000 is microvolts, giving a 750000 to 1450000 range and a 12500
        // step; stock 950 to 1250 is millivolts, giving 750 to 1450 and a 25 step.
        int minvolt = Integer.MAX_VALUE;
        int maxvolt = Integer.MIN_VALUE;
        int state_count = stockVoltages.length;
        // The working table is replaced from the manager, so an edit that was never applied is
        // lost on each rebuild.
        voltages = voltageManager.getVoltageTableCopy();
        for (int[] stockVoltage : stockVoltages) {
            if (minvolt > stockVoltage[voltageColumn]) minvolt = stockVoltage[voltageColumn];
            if (maxvolt < stockVoltage[voltageColumn]) maxvolt = stockVoltage[voltageColumn];
        }

        boolean microV;
        if (minvolt > 10000) {
            microV = true;
            minvolt -= 200000;
            maxvolt += 200000;
            voltageStep = 12500;
        } else {
            microV = false;
            minvolt -= 200;
            maxvolt += 200;
            voltageStep = 25;
        }

        voltageBars = new lib3c_voltage_bar[state_count];
        table.removeAllViews();

        for (i = 0; i < state_count; i++) {
            voltageBars[i] = new lib3c_voltage_bar(table.getContext());
            voltageBars[i].setActivityContext(activity);
            voltageBars[i].setMicroV(microV);
            voltageBars[i].setMVRange(minvolt, maxvolt);
            // Each bar starts at the stock column 1 value; refreshBar at the end of the loop moves
            // it to the working voltageColumn value.
            voltageBars[i].setMV(stockVoltages[i][1]);
            // The title shows frequency, reset value and stock value when the reset table has this
            // row, and otherwise frequency and 0.
            if (i < stockVoltages.length && currentVoltages != null && i < currentVoltages.length)
                voltageBars[i].setTitle(stockVoltages[i][0], currentVoltages[i][voltageColumn], stockVoltages[i][1]);
            else
                voltageBars[i].setTitle(stockVoltages[i][0], 0);
            // The bar id is its row index, which onVoltageChanged uses to find the row to edit.
            voltageBars[i].setId(i);
            voltageBars[i].setOnVoltageChanged(new lib3c_voltage_bar.OnVoltageChangedListener() {
                public int adjustVoltage(lib3c_voltage_bar view, int newValue) { return newValue; }

                // A drag writes the new value into the working row, redraws that bar and applies
                // the table with that row's index, so only this bar is redrawn afterwards.
                public void onVoltageChanged(lib3c_voltage_bar view, int newValue) {
                    int index = view.getId();
                    voltages[index][voltageColumn] = newValue;
                    refreshBar(index);
                    applyVoltages(index);
                }
            });
            table.addView(voltageBars[i]);
            refreshBar(i);
        }
        ViewUtils.applyStyle(activity, table);

        // With voltage control and either a type 0 table or an existing reset file, taps go to
        // restoreListener. Type 0 tables keep the layout's label; otherwise the label reads reset
        // and a long press deletes the file. In every other case the button saves a file through
        // resetListener.
        if (CpuManager.isVoltageControl(activity)) {
            // This local CpuManager shadows the field, so the fragment's own manager is left as it
            // was.
            CpuManager voltageManager = new CpuManager(activity);
            voltageManager.loadVoltageTable(false);
            if (CpuManager.voltageTableType[CpuManager.voltageTableIndex] == 0 || PathFiles.fromPath(CpuManager.getResetVoltagePath(activity)).exists()) {
                Button button = rootView.findViewById(R.id.button_reset_all);
                boolean save_table = false;
                if (CpuManager.isVoltageControl(activity)) {
                    voltageManager = new CpuManager(activity);
                    voltageManager.loadVoltageTable(false);
                    save_table = CpuManager.voltageTableType[CpuManager.voltageTableIndex] == 0;
                }
                if (!save_table) {
                    button.setText(R.string.button_reset);
                    button.setOnLongClickListener(resetLongListener);
                }
                button.setOnClickListener(restoreListener);
            } else {
                Button button = rootView.findViewById(R.id.button_reset_all);
                button.setText(R.string.button_save_voltage);
                button.setOnClickListener(resetListener);
            }
        } else {
            Button button = rootView.findViewById(R.id.button_reset_all);
            button.setText(R.string.button_save_voltage);
            button.setOnClickListener(resetListener);
        }

        // Microvolt tables keep the layout's step labels, while millivolt tables label the buttons
        // with the 25 mV text and a sign.
        if (microV) {
            rootView.findViewById(R.id.button_increase_voltage).setOnClickListener(increaseListener);
            rootView.findViewById(R.id.button_decrease_voltage).setOnClickListener(decreaseListener);
        } else {
            Button button = rootView.findViewById(R.id.button_increase_voltage);
            button.setOnClickListener(increaseListener);
            button.setText("+" + getString(R.string.button_voltage_25mv));
            button = rootView.findViewById(R.id.button_decrease_voltage);
            button.setOnClickListener(decreaseListener);
            button.setText("-" + getString(R.string.button_voltage_25mv));
        }

        rootView.findViewById(R.id.button_save).setOnClickListener(saveListener);
        rootView.findViewById(R.id.button_load).setOnClickListener(loadListener);
    }

    @Override
    public int readBootState() {
        // Returns the stored boot setting and negates it when the saved cpu set levels differ from
        // the running table; a stored 2 with a changed table returns -2. A 0 is returned without
        // any comparison.
        Context context = getAppContext();
        int ret = CpuPrefs.getBootVoltage(context);
        // check if currently running is different
        if (ret != 0) {
            int[][] boot_voltages = CpuSetStorage.loadCpuSet().levels;
            CpuManager voltageManager = new CpuManager(context);
            int[][] current_voltages = voltageManager.getVoltageTableCopy();
            boolean equal = true;
            // Two null tables count as equal, while a single null or a length mismatch does not;
            // otherwise rows are compared one by one, stopping at the first difference.
            if (boot_voltages != null || current_voltages != null) {
                if (boot_voltages == null || current_voltages == null || boot_voltages.length != current_voltages.length)
                    equal = false;
                else {
                    // compare values
                    for (int i = 0, cnt = boot_voltages.length; i < cnt; i++) {
                        if (!StringUtils2.arrayEquals(boot_voltages[i], current_voltages[i])) {
                            equal = false;
                            break;
                        }
                    }
                }
            }
            if (!equal) {
                // a negative state marks running voltages that differ from the boot ones
                ret = -ret;
            }
        }
        return ret;
    }

    /**
     * Stores the working table as the saved cpu set's levels, then acts on boot. A value of 2
     * applies the table through applyVoltageSettings and falls back to 0 with an async reset when
     * that fails, and 0 resets asynchronously. Other values, or a null table, are only stored.
     */
    public int applyBootState(int boot)
    {
        Context context = getAppContext();
        if (voltages != null) {
            FrequencyProfile profile = CpuSetStorage.loadCpuSet();
            profile.levels = voltages;
            CpuSetStorage.saveCpuSet(profile);
            CpuManager manager = new CpuManager(context);
            switch (boot) {
                case 2:
                    if (!manager.applyVoltageSettings(context, profile)) {
                        // fallback
                        boot = 0;
                        manager.resetVoltageAsync(context, true);
                    }
                    break;
                case 0:
                    manager.resetVoltageAsync(context, true);
            }
        }
        // The possibly downgraded value is stored as a string under the boot voltage key and
        // committed before the boot service starts; the same value is returned.
        SharedPreferences.Editor editor = Prefs.getEditor();
        ((DatabasePreferencesEditor) editor).storeValue(context.getString(R.string.PREFSKEY_CPU_BOOT_VOLTAGE), String.valueOf(boot));
        Prefs.commit(editor);
        lib3c_boot_service.start(context);

        return boot;
    }

    public String getHelpUrl() {
        return "https://vendor.example/android/?q=node/598";
    }
}
