/*
 * Shows how long each CPU has spent at each clock frequency since a reset point, as a pie chart,
 * one histogram per core or core group, and a time table. startTimer builds the CpuManager and
 * BootTimeInfo in the background, refreshes once, then schedules CpuTimesTimerTask every five
 * seconds; refreshTimes cancels while either of those objects is null, so it must follow
 * startTimer's setup. refreshTimes reads the counters into currentTimes and subtracts the
 * savedTimes snapshot. The remainder of uptime since resetOffset counts as offline time. The
 * snapshot and offset are written to preferences by saveResetTimes and read back by
 * loadResetTimes, and both menu actions change them.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import lib3c.app.cpu_manager.widgets.table_layout;
import lib3c.ui.widgets.data.ChartEntry;
import lib3c.ui.widgets.lib3c_histogram_view;
import lib3c.ui.widgets.lib3c_label;
import lib3c.ui.widgets.lib3c_pie_chart_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_switch;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * Listens to the offline, per-core and seconds switches and to taps on the pie chart. Every
 * display path ends in refreshTimes, which rebuilds the histograms, the table and the pie from
 * fresh counter reads.
 */
public class CpuTimesFragment extends BaseFragment implements View.OnClickListener, lib3c_switch_button.OnSwitchChangedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The time with each frequencies
     */
    public ArrayList<ArrayList<long[]>> savedTimes = new ArrayList<>();
    /**
     * Latest counters, one list per CPU state index, each entry a {frequency, raw time} pair; an
     * entry may be null when a core's file could not be read.
     */
    public ArrayList<ArrayList<long[]>> currentTimes = new ArrayList<>();
    /**
     * Uptime at the moment of the last clear, subtracted from the current uptime to get the period
     * the offline time is measured over; static, so every instance of this fragment shares it.
     */
    public static long resetOffset = 0L;

    public Timer timer = null;
    /**
     * Histogram views keyed by the state index of the first CPU in their row; cleared whenever the
     * layout is rebuilt, since the old views no longer belong to the screen.
     */
    public SparseArray<lib3c_histogram_view> histograms = new SparseArray<>();
    /**
     * Color per frequency key, filled by getColorIndex; the offline slice is stored under key -1.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Long, Integer> colorIndexes = new HashMap<>();
    public CpuManager cpuInfo;
    public BootTimeInfo uptimeClock;
    public boolean showSeconds;
    /**
     * Uptime read by the last refresh, in the units formatTime treats as milliseconds; menu_clear
     * copies it into resetOffset.
     */
    public long totalTime = 0L;
    /**
     * Placeholders until startTimer loads the localized strings; offlineLabel is also how the
     * offline pie entry is found by name, so it must match the name refreshTimes gave that entry.
     */
    public String offlineLabel = "offline";
    public String frequenciesLabel = "frequencies";
    public String coreLabel;
    /**
     * True shows one table column and histogram per core or core group; false averages all cores
     * into a single column and histogram.
     */
    public boolean perCore = true;
    /**
     * Mirrors whether the pie currently shows its full tagged list, offline slice included;
     * loadResetTimes restores the switch from it after a layout rebuild.
     */
    public boolean offlineVisible = true;

    /**
     * Same handling as onCheckedChanged for the switch-button widget type, without the seconds
     * switch. The pie shows offline exactly when its data is the very list stored as its tag, and
     * a mismatch with the switch is fixed by replaying a pie tap.
     */
    @Override
    public void onSwitchChanged(lib3c_switch_button b, boolean isChecked) {
        int id = b.getId();
        if (id == R.id.s_offline) {
            // get pie chart
            lib3c_pie_chart_view pie = rootView.findViewById(R.id.pie_chart);

            // if the pie chart displays offline but switch doesn't match
            if ((pie.getData() == pie.getTag()) != isChecked) {
                onClick(pie);
            }
        }
        else if (id == R.id.s_multi) {
            // Column layout depends on perCore, so the whole view is rebuilt by a fresh refresh.
            perCore = isChecked;
            refreshTimes();
        }
    }

    /**
     * Stops periodic refreshes while the fragment is hidden; onShown2 starts them again through
     * startTimer, which only runs when timer is null.
     */
    @Override
    public void onHidden2() {
        super.onHidden2();

        // Kill timer
        if (timer != null) {
            Log.i("3c.app.cpu", "Stopping CPU Times timer");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps the offline, per-core and seconds switches and the display in step. For the offline
     * switch, offlineVisible is recomputed from the pie itself rather than trusted, and a tap on
     * the pie is simulated only when it disagrees with the requested state.
     */
    @Override
    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
        int id = b.getId();
        if (id == R.id.s_offline) {
            // get pie chart
            lib3c_pie_chart_view pie = rootView.findViewById(R.id.pie_chart);

            // if the pie chart displays offline as showing
            offlineVisible = (pie.getData() == pie.getTag());
            if (offlineVisible != isChecked) {
                onClick(pie);
            }
        }
        else if (id == R.id.s_multi) {
            perCore = isChecked;
            refreshTimes();
        }
        else if (id == R.id.s_seconds) {
            // Only the time text format changes, but the table cells are text, so they are
            // regenerated by a refresh.
            showSeconds = isChecked;
            refreshTimes();
        }
    }

    /**
     * Animates the offline slice in or out of the pie. The tag always holds the full entry list
     * from the last refresh, and the pie shows either that list or a parallel list whose offline
     * value is changed in steps of 20 ms. The switch is set to the state the animation ends in,
     * and a refresh runs at the end to rebuild the table with the matching percent column.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pie_chart || v.getId() == R.id.s_offline) {
            // get pie chart
            final lib3c_pie_chart_view pie = (lib3c_pie_chart_view) v;

            // get pie data
            final ArrayList<ChartEntry> data = (ArrayList<ChartEntry>) pie.getTag();

            // copy of the pie data
            final ArrayList<ChartEntry> dataNoOffline = new ArrayList<>();

            // The offline entry is found by its name equal to offlineLabel; without one, the tap
            // does nothing.
            ChartEntry offline = null;
            if (data != null) {
                for (ChartEntry item : data) {
                    if (item != null) {
                        item = item.clone();
                        dataNoOffline.add(item);
                        if (item.name.equals(offlineLabel)) {
                            offline = item;
                        }
                    }
                }
            }
            final ChartEntry movingItem = offline;

            // If we found offline
            if (movingItem != null) {
                // animate the offline slice in 20 steps
                final long startValue = movingItem.value;
                // Aims for about 20 frames. For example, an offline value of 100000 gives a step
                // of 5000, so hiding takes 19 ticks of 20 ms before the final frame sets it to
                // zero; values under 20 use a step of 1.
                final long step = Math.max(1L, startValue / 20L);

                // displaying offline or not
                final boolean wasShowing = pie.getData() == data;
                // When revealing, the animated entry starts from zero and grows back towards
                // startValue.
                if (!wasShowing) {
                    // Remove offline time (reserve it in the object)
                    movingItem.value = 0L;
                }
                pie.setData(dataNoOffline, false);
                ((lib3c_switch) rootView.findViewById(R.id.s_offline)).setChecked(!wasShowing);

                // Each tick moves the slice by one step and redraws. It reschedules itself until
                // the target is reached or the activity is gone, so no timer object is kept.
                pie.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Update remaining
                        if (wasShowing) {
                            movingItem.value -= step;
                        }
                        else {
                            movingItem.value += step;
                        }
                        Log.v("3c.app.cpu", "Moved offline to " + movingItem.value);

                        pie.setData(dataNoOffline, false);

                        // stop when the move is complete or the activity is gone
                        if (isActivityGone() || (movingItem.value <= step && wasShowing) || (movingItem.value >= startValue && !wasShowing)) {
                            // terminate
                            Log.v("3c.app.cpu", "Terminated move offline at " + movingItem.value);
                            movingItem.value = 0L;
                            // Ending on the tagged list itself when revealing makes getData() ==
                            // getTag() true again, which is how every other method detects that
                            // offline is shown.
                            pie.setData(wasShowing ? dataNoOffline : data, false);
                            refreshTimes();
                        }
                        else
                            pie.postDelayed(this, 20L);
                    }
                }, 20L);
            }
        }
    }

    /**
     * Reinflates the layout for the new configuration. The timer is stopped first so no tick
     * touches the old views. loadResetTimes then rebinds the switches and clears the stale
     * histogram references, and the timer restarts only while the fragment is visible.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (timer != null) {
            Log.i("3c.app.cpu", "Stopping CPU Times timer");
            timer.cancel();
            timer = null;
        }
        updateView2(R.layout.at_frequencies);
        loadResetTimes();
        if (visible) {
            startTimer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Adds both the reset and the clear menu entries that onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.at_menu_reset, menu);
        inflater.inflate(R.menu.at_menu_clear, menu);
    }

    /**
     * coreLabel and the switch bindings in loadResetTimes must be ready before any refresh,
     * because refreshes only start from startTimer or switch changes.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setView2(inflater, container, R.layout.at_frequencies);
        coreLabel = getString(R.string.text_core);
        loadResetTimes();
        return rootView;
    }

    /**
     * Clearing these makes any refresh still queued cancel itself in doInBackground instead of
     * reading counters.
     */
    @Override
    public void onDestroy() {
        cpuInfo = null;
        uptimeClock = null;
        super.onDestroy();
    }

    /**
     * Two ways to move the reset point: clear takes the current counters as a new baseline, and
     * reset drops the baseline so counts run from boot.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_clear) {
            // savedTimes receives the same per-CPU lists currentTimes holds. The next refresh puts
            // newly built lists into currentTimes, so the snapshot stays fixed at these values.
            savedTimes.clear();
            savedTimes.addAll(currentTimes);
            resetOffset = totalTime;
            // Persisting runs off the calling thread; the refresh below already uses the new
            // in-memory snapshot and offset.
            new BackgroundTask3() {
                @Override
                public void runInBackground() {
                    saveResetTimes(CpuTimesFragment.this);
                }
            };

            refreshTimes();
            return true;
        }
        else if (itemId == R.id.menu_reset) {
            // With no snapshot each difference is the full counter, and with a zero offset offline
            // time is measured over the whole uptime. The stored value is overwritten so
            // loadResetTimes cannot bring the old snapshot back.
            savedTimes.clear();
            resetOffset = 0L;
            new BackgroundTask3() {
                @Override
                public void runInBackground() {
                    // forget the stored reset times
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    ((DatabasePreferencesEditor) editor).storeValue("ui.reset.cpu.times", "");
                    Prefs.commit(editor);
                }
            };

            refreshTimes();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each time the fragment becomes visible, the data is reloaded and periodic refreshes are
     * scheduled.
     */
    @Override
    public void onShown2() {
        super.onShown2();

        startTimer();
    }

    /**
     * Returns at once while a timer exists. Otherwise it builds the CPU and uptime helpers and the
     * labels in the background, refreshes once, then schedules the repeating task 250 ms later
     * with a 5000 ms period.
     */
    public final void startTimer() {
        if (timer != null) {
            return;
        }

        final Context context = getAppContext();
        if (context == null || isActivityGone()) return;

        BackgroundTask<Void, Void, Void> title = new BackgroundTask<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                cpuInfo = new CpuManager(context);
                offlineLabel = getString(R.string.text_offline);
                frequenciesLabel = getString(R.string.text_frequencies);
                uptimeClock = new BootTimeInfo();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Update the cpu frequency times
                if (!isActivityGone())
                    refreshTimes();

                // Now that data is ready, run the timer
                if (isActivityGone() || !visible || timer != null) return;
                // timer is checked again here because it is only set at this point, so two
                // startTimer calls can both pass the first check while their tasks run.
                Log.i("3c.app.cpu", "Running CPU Times timer");
                timer = new Timer();
                timer.schedule(new CpuTimesTimerTask(CpuTimesFragment.this), 250L, 5000L);
            }
        };
        title.execute();
        // we don't check runningTasks for that
    }

    /**
     * Builds a days, hours, minutes string from a millisecond count, or defers to formatMillis
     * when seconds are requested. Days wrap every 28, hours every 24 and minutes every 60. Any
     * time under one minute gives an empty string.
     */
    public final String formatTime(long time) {
        if (showSeconds) return FormatUtils.formatMillis(time, true);

        final DateFormat format = FormatUtils.dateFormat;

        String ret = "";
        StringBuilder res = new StringBuilder();
        boolean trimLast = true;
        // Each larger unit is only prepended when the total in that unit is non-zero, so 90000 ms
        // yields just 1 followed by minuteUnit.
        long mins = time / 60000;
        if (mins != 0L) {
            mins = mins % 60;
            res.insert(0, FormatUtils.minuteUnit);
            res.insert(0, mins);
            if (mins != 0L) trimLast = false;
            mins = time / 3600000;
            if (mins != 0L) {
                mins = mins % 24;
                res.insert(0, FormatUtils.hourUnit);
                res.insert(0, mins);
                mins = time / 86400000L;
                if (mins != 0L) {
                    mins = mins % 28;
                    res.insert(0, FormatUtils.dayUnit);
                    res.insert(0, mins);
                }
            }
        }
        // Example: 7200000 ms gives 120 minutes (0 after the modulo), so trimLast stays true and
        // the text is 2, hourUnit, 0, minuteUnit. The trim removes the one-digit zero and its
        // unit, leaving 2 followed by hourUnit.
        ret = res.toString();

        // drop zero minutes at the end
        if (trimLast && ret.length() > FormatUtils.minuteUnit.length() + 1)
            ret = ret.substring(0, ret.length() - 1 - FormatUtils.minuteUnit.length());

        return ret;
    }

    /**
     * Restores the reset snapshot from preferences and binds the three switches. The stored text
     * is split on '|' into three fields: a saved uptime stamp, the offset, and a '+' list holding
     * CPU count, entries per CPU, values per entry and offset, then every value in CPU, entry,
     * value order.
     */
    public final void loadResetTimes() {
        // Histogram views from an earlier layout would be reused against new rows, so the map is
        // emptied whenever views are rebuilt.
        histograms.clear();

        final PreferencesStore prefs = Prefs.getPrefs();
        String values = prefs.getString("ui.reset.cpu.times", "", false);
        String[] data = StringSplitter.split(values, '|');

        // Any other field count, or any parse failure or short list inside the try, leaves
        // savedTimes and resetOffset untouched.
        if (data.length == 3) {
            try {
                BootTimeInfo clock = new BootTimeInfo();
                // The snapshot is used only when the current uptime exceeds the stored stamp;
                // since saving adds 1000 to the stamp, a load within one second of saving skips
                // it.
                if (clock.getUptime() > Long.parseLong(data[0])) {
                    int n, c, i;
                    long[] times;
                    String[] items;
                    int strIndex, pos;

                    // read the items
                    items = StringSplitter.split(data[2], '+');
                    strIndex = 0;

                    // The offset is read from inside the third field; the copy in the second field
                    // is not parsed.
                    n = Integer.parseInt(items[strIndex++]);
                    c = Integer.parseInt(items[strIndex++]);
                    i = Integer.parseInt(items[strIndex++]);
                    resetOffset = Long.parseLong(items[strIndex++]);

                    // The old snapshot is only dropped once the header has parsed, so a bad header
                    // keeps the previous one.
                    savedTimes.clear();
                    // for each cpu
                    for (int fp = 0; fp < n; fp++) {
                        // create the list of frequency entries
                        ArrayList<long[]> ting = new ArrayList<>();
                        // for each frequency entry
                        for (int cp = 0; cp < c; cp++) {
                            // create a time array
                            times = new long[i];
                            // for each value
                            for (pos = 0; pos < i; pos++) {
                                // get the value
                                times[pos] = Long.parseLong(items[strIndex++]);
                            }
                            ting.add(times);
                        }
                        savedTimes.add(ting);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // populate switches
        lib3c_switch offlineSwitch = rootView.findViewById(R.id.s_offline);
        // Checked states are set before the listener is attached, so restoring them does not fire
        // onCheckedChanged.
        offlineSwitch.setChecked(offlineVisible);
        offlineSwitch.setOnCheckedChangeListener(this);

        lib3c_switch switchButton = rootView.findViewById(R.id.s_multi);
        switchButton.setChecked(perCore);
        switchButton.setOnCheckedChangeListener(this);

        switchButton = rootView.findViewById(R.id.s_seconds);
        switchButton.setChecked(showSeconds);
        switchButton.setOnCheckedChangeListener(this);
    }

    /**
     * Writes savedTimes and resetOffset in the format loadResetTimes reads. The entry count and
     * value width are taken from the first CPU only, so every CPU is written with that shape.
     * Nothing is written when the snapshot is empty, and any exception is logged instead of
     * thrown.
     */
    public static void saveResetTimes(CpuTimesFragment sequence) {
        try {
            Prefs.getPrefs();
            StringBuilder res;

            long now;
            int fp, cp, pos;
            int n, c, i;

            res = new StringBuilder();

            // The stamp is the current uptime plus one second; loadResetTimes compares it against
            // a later uptime.
            now = (new BootTimeInfo()).getUptime() + 1000L;
            res.append(now);
            res.append('|');
            // save reset offset in the second entry
            res.append(resetOffset);
            res.append('|');

            // save the total times into reset points
            n = sequence.savedTimes.size();
            // An empty snapshot, or a first CPU with no entries, leaves the stored value as it
            // was.
            if (n > 0) {
                c = sequence.savedTimes.get(0).size();
                if (c > 0) {
                    i = sequence.savedTimes.get(0).get(0).length;

                    // Generate the data
                    res.append(n);
                    res.append('+');
                    res.append(c);
                    res.append('+');
                    res.append(i);
                    res.append('+');
                    res.append(resetOffset);
                    res.append('+');

                    for (fp = 0; fp < n; fp++) {
                        // get the list of frequency entries
                        ArrayList<long[]> ting = sequence.savedTimes.get(fp);
                        // for each frequency entry
                        for (cp = 0; cp < c; cp++) {
                            // A null CPU list is written as zeros, so positions in the flat value
                            // list stay aligned for loading.
                            if (ting != null) {
                                long[] times = ting.get(cp);
                                // for each value
                                for (pos = 0; pos < i; pos++) {
                                    // store the value
                                    res.append(times[pos]);
                                    res.append('+');
                                }
                            }
                            else {
                                for (pos = 0; pos < i; pos++) {
                                    // store an empty value
                                    res.append("0+");
                                }
                            }
                        }
                    }

                    // save the result
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    ((DatabasePreferencesEditor) editor).storeValue("ui.reset.cpu.times", res.toString());
                    Prefs.commit(editor);
                }
            }
        } catch (Exception e) {
            Log.w("3c.app.cpu", "Failed to save CPU times", e);
            ErrorLog.logException(e, true);
        }
    }

    /**
     * Returns the overlap of two inclusive index ranges, but only when an endpoint of the first
     * range lies inside the second. For example, [0,3] against [1,2] returns null because neither
     * 0 nor 3 lies in 1..2, while [1,2] against [0,3] returns [1,2].
     */
    public static int[] intersectRange(CpuTimesFragment sequence, int min1, int max1, int min2,int max2) {
        if ((min1 >= min2 && min1 <= max2) || (max1 >= min2 && max1 <= max2))
            return new int[] { Math.max(min1, min2), Math.min(max1, max2) };
        return null;
    }

    /**
     * Gives each frequency a stable color. The first time a key is seen it takes the palette entry
     * at the current map size, so colors follow first-seen order and stay the same across
     * refreshes; the theme only matters on that first lookup.
     */
    public static int getColorIndex(CpuTimesFragment self, long freq, boolean theme) {
        Integer c = self.colorIndexes.get(freq);
        if (c != null) return c;
        c = lib3c_histogram_view.getColor(self.colorIndexes.size(), theme);
        self.colorIndexes.put(freq, c);

        return c;
    }

    /**
     * Reads the counters in the background and builds per-frequency statistics, core groups and
     * chart entries, then binds them to the histograms, the table and the pie. Counters come from
     * the first source that works: all_time_in_state, then overall_time_in_state, then each core's
     * own time_in_state file.
     */
    public final void refreshTimes() {
        final lib3c_pie_chart_view pieChart = rootView.findViewById(R.id.pie_chart);
        BackgroundTask<Void, Void, Void> loaderTask = new BackgroundTask<Void, Void, Void>(10) {
            final ArrayList<ChartEntry> timeEntries = new ArrayList<ChartEntry>();
            final ArrayList<ChartEntry> freqOnlyEntries = new ArrayList<ChartEntry>();
            private ArrayList<ArrayList<long[]>> times = new ArrayList<>();
            private int stateCount;
            // Captured when the task is created: true when the pie shows its full list with
            // offline, which selects the global percentages over the frequency-only ones.
            private final boolean useGlobalPercent = pieChart.getData() == pieChart.getTag();

            @SuppressLint("UseSparseArrays")
            private final HashMap<Long, FrequencyStats> statsMap = new HashMap<Long, FrequencyStats>();
            // The comparator reads percentages from statsMap, so sortedStats may only be filled
            // after every percentage is computed.
            private final FrequencyComparator comparator = new FrequencyComparator(statsMap);
            private final TreeMap<Long, FrequencyStats> sortedStats = new TreeMap<Long, FrequencyStats>(comparator);
            private final ArrayList<long[]> mergedTimes = new ArrayList<long[]>();
            private int childCount = 0;
            // Inclusive ranges of CPU indexes whose times agree at every frequency; each range
            // becomes one histogram row and one table column.
            private ArrayList<int[]> groups = new ArrayList<>();
            private boolean resetDetected = false;

            // Fills times, statsMap, mergedTimes, groups, stateCount and childCount for
            // onPostExecute. All times are the counter minus the snapshot, in uptime units, and
            // offline time for each CPU is whatever remains of uptime minus resetOffset.
            @Override
            public Void doInBackground(Void... params) {
                BootTimeInfo clock = uptimeClock;
                CpuManager cpu = cpuInfo;
                times = currentTimes;
                int fp, cp, n;

                // Without the helpers built by startTimer there is nothing to read, so the task
                // cancels and only the child count below is computed.
                if (clock == null || cpu == null) {
                    cancel(false);
                } else {
                    totalTime = clock.getUptime();
                    // get the maximum cpu count
                    boolean overwrite = times != null;
                    int cpuCount = cpu.getMaxCpuCount();

                    int index = 0;
                    int i = 0;
                    int pos;
                    long freq, timeF;
                    // set once a source delivered usable data
                    boolean done = false;
                    if (times == null) {
                        times = new ArrayList<>(cpuCount);
                    }

                    /***************************************
                     * Get the times-in-state values from the cumulative file
                     ***************************************/
                    // look for global cpu time (allow it to fail as well if the results are incoherent)
                    FileItem2 file = PathFiles.fromPath("/sys/devices/system/cpu/cpufreq/all_time_in_state");
                    // The first line is a header; each further line holds a frequency followed by
                    // one column per CPU. Lines with fewer than cpuCount + 1 columns are skipped.
                    if (file.isReadable()) {
                        ArrayList<long[]> ting;
                        long _time;
                        String[] lines = PathFiles.readLines(file.getPath());
                        int count = lines.length;
                        if (lines.length > 0) {
                            String[] items;
                            int item0;
                            long len = 0;
                            // for each cpu
                            for (cp = 0; cp < cpuCount; cp++) {
                                // reset time list
                                ting = new ArrayList<>();
                                // for each frequency
                                for (n = 1; n < count; n++) {
                                    // A column that does not parse as a number counts as zero time
                                    // but still adds the frequency entry.
                                    _time = 0;
                                    // decode the data line
                                    items = lines[n].split("[ \t]+");
                                    if (items.length >= cpuCount + 1) {
                                        item0 = Integer.parseInt(items[0]);
                                        try {
                                            pos = cp + 1;
                                            _time = Integer.parseInt(items[pos]);
                                            len += _time;
                                        } catch (Exception ignored) {
                                        }
                                        ting.add(new long[] {item0, _time});
                                    }
                                }
                                if (ting.size() != 0) {
                                    if (times.size() > cp) {
                                        times.set(cp, ting);
                                    }
                                    else {
                                        times.add(ting);
                                    }
                                }
                            }

                            // The file only counts as usable if some CPU got entries and the times
                            // add up to more than zero; otherwise the next source is tried.
                            if (times.size() != 0 && len != 0) {
                                // didn't fail
                                done = true;
                            }
                        }
                    }

                    // This file lists "frequency time" pairs for all CPUs in one stream with no
                    // CPU column. Each CPU's list is kept sorted by frequency as it is built.
                    if (!done) {
                        // Otherwise, try the overall stats file
                        file = PathFiles.fromPath("/sys/devices/system/cpu/cpufreq/overall_stats/overall_time_in_state");
                        if (file.isReadable()) {
                            String[] items;
                            BufferedReader br = null;
                            try {
                                ArrayList<long[]> ting = new ArrayList<>();
                                br = new BufferedReader(new InputStreamReader(file.openInputStream()), 256);
                                String line;
                                while ((line = br.readLine()) != null) {
                                    items = line.split(" +");
                                    if (items.length == 2) {
                                        // Example: pairs 300, 600, 300 put 300 and 600 into CPU
                                        // 0's list; the second 300 matches an existing entry, so
                                        // that list is stored and CPU 1 starts with 300.
                                        freq = Long.parseLong(items[0]);
                                        timeF = Long.parseLong(items[1]);
                                        // add the frequency in the table, at the right place
                                        pos = 0;
                                        while (ting.size() > pos && ting.get(pos)[0] < freq) pos++;
                                        // a repeated frequency starts the next cpu
                                        if (ting.size() > pos && ting.get(pos)[0] == freq) {
                                            if (times.size() > index) {
                                                times.set(index, ting);
                                            } else {
                                                times.add(ting);
                                            }
                                            index++;
                                            ting = new ArrayList<>();
                                            pos = 0;
                                        }
                                        // index counts the CPU lists stored, so after the loop it
                                        // equals the number of CPUs this file described.
                                        ting.add(pos, new long[]{freq, timeF});
                                    }
                                }
                                if (times.size() > index) {
                                    times.set(index, ting);
                                } else {
                                    times.add(ting);
                                }
                                index++;
                                // Any read or parse exception is logged and leaves done false, so
                                // the per-core files are tried if the CPU count also differs.
                                done = times.size() != 0;
                            } catch (Exception e) {
                                ErrorLog.logException(e, true);
                                Log.e("3c.control", "Failed to get cpu time_in_state from global file", e);
                            } finally {
                                if (br != null)
                                    try {
                                        br.close();
                                    } catch (Exception ignored) {
                                    }
                            }
                        }
                    }

                    /***************************************
                     * If we still have not found the data, get it core by core
                     ***************************************/
                    if (!done && index != cpuCount) {
                        // Falls back to one file per core, built by replacing cpu0 in the path
                        // with the core number. When CpuManager.hasTimeInState() is false, or
                        // reading fails, that core gets no list.
                        for (cp = 0; cp < cpuCount; cp++) {
                            // read the per-core file if available
                            ArrayList<long[]> ting = null;
                            if (CpuManager.hasTimeInState()) {
                                String cpufile = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state";
                                String[] timeInState = null;
                                try {
                                    ting = new ArrayList<>();

                                    // Read the files
                                    timeInState = PathFiles.readLines(cpufile.replace("cpu0", "cpu" + cp));

                                    // For each line
                                    for (fp = 0, n = timeInState.length; fp < n; fp++) {
                                        String[] cols = timeInState[fp].split(" +");
                                        if (cols.length == 2) {
                                            freq = Long.parseLong(cols[0]);
                                            timeF = Long.parseLong(cols[1]);

                                            // add the frequency in the table, at the right place
                                            pos = 0;
                                            while (ting.size() > pos && ting.get(pos)[0] < freq)
                                                pos++;
                                            // Insertion keeps each core's list in ascending
                                            // frequency order, the same order the other two
                                            // sources produce.
                                            ting.add(pos, new long[]{freq, timeF});
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("3c.control", "Failed to get cpu time_in_state", e);
                                    ting = null;
                                }
                            }
                            // add the result
                            if (ting != null) {
                                // When overwriting, an existing slot for the core is replaced;
                                // otherwise the list is appended.
                                if (overwrite)
                                    if (times.size() > cp)
                                        times.set(cp, ting);
                                    else
                                        times.add(ting);
                                else
                                    times.add(ting);
                            } else if (overwrite && times.size() <= cp) {
                                // A null placeholder keeps later cores at their own index when
                                // this core has no data.
                                times.add(null);
                            }
                        }
                    }

                    // stateCount is the number of CPU slots read, null slots included; with none
                    // the task cancels, but the code below still runs on the empty list.
                    stateCount = times.size();
                    if (stateCount == 0) cancel(false);

                    // Offline time uses frequency key 0, which readLines data never uses as a real
                    // frequency here; every later step checks key 0 to tell it apart.
                    FrequencyStats offlineStats = new FrequencyStats();
                    statsMap.put(0L, offlineStats);
                    offlineStats.color = getColorIndex(CpuTimesFragment.this, -1L, Prefs.isDarkTheme());

                    // For each CPU slot, offline time starts as the whole period since the reset
                    // and each frequency's time since the reset is taken off it.
                    for (int s = 0; s < stateCount; s++) {
                        // offline count is total
                        long offlineCount = totalTime - resetOffset;
                        ArrayList<long[]> state = times.get(s);
                        if (state != null) {
                            n = state.size();
                            for (int core = 0; core < n; core++) {
                                freq = state.get(core)[0];
                                // Raw counters are multiplied by 10 to put them on the scale of
                                // totalTime; the snapshot values get the same factor.
                                timeF = state.get(core)[1] * 10L;
                                long previousTimeF;
                                if (savedTimes != null && savedTimes.size() > s && savedTimes.get(s) != null && savedTimes.get(s).size() > core && savedTimes.get(s).get(core) != null)
                                    previousTimeF = savedTimes.get(s).get(core)[1] * 10L;
                                else
                                    previousTimeF = 0L;

                                FrequencyStats stats = statsMap.get(freq);
                                if (stats == null) {
                                    stats = new FrequencyStats();
                                    statsMap.put(freq, stats);
                                    stats.color = getColorIndex(CpuTimesFragment.this, freq, Prefs.isDarkTheme());
                                    // In per-core mode, a frequency first seen at CPU s gets s
                                    // leading zeros, so its coreTimes index matches the CPU index
                                    // for the earlier CPUs.
                                    if (perCore)
                                        for (int i2 = 0; i2 < s; i2++)
                                            stats.coreTimes.add(0L);
                                }

                                // subtract from offline time
                                long diff = timeF - previousTimeF;
                                // A counter below its snapshot value cannot be a difference since
                                // the reset, so it counts as zero. The snapshot entry is moved to
                                // the current raw counter, so the next refresh measures from
                                // there, and the snapshot is saved again after this task.
                                if (diff < 0L) {
                                    // possible reset...
                                    Log.d("3c.app.cpu", "Reset frequency " + freq + " core " + core);
                                    resetDetected = true;
                                    diff = 0L;
                                    savedTimes.get(s).get(core)[1] = state.get(core)[1];
                                }
                                offlineCount -= diff;
                                // save core count
                                if (perCore) {
                                    // Per-core mode keeps one entry per CPU. Merged mode keeps a
                                    // single running average: with 4 CPUs each at 8000, every CPU
                                    // adds 2000 and the entry ends at 8000.
                                    stats.coreTimes.add(diff);
                                } else {
                                    ++stats.count;
                                    if (stats.coreTimes.size() == 0)
                                        stats.coreTimes.add(diff / stateCount);
                                    else
                                        stats.coreTimes.set(0, stats.coreTimes.get(0) + diff / stateCount);
                                }
                            }
                        }
                        // save the offline time
                        if (offlineCount < 0L) offlineCount = 0L;
                        // A negative remainder is clamped to zero before storing; offline time is
                        // averaged over CPUs in merged mode the same way frequencies are.
                        if (perCore)
                            offlineStats.coreTimes.add(offlineCount);
                        else {
                            // average over all states
                            if (offlineStats.coreTimes.size() == 0)
                                offlineStats.coreTimes.add(offlineCount / stateCount);
                            else {
                                offlineStats.coreTimes.set(0, (offlineStats.coreTimes.get(0) + offlineCount / stateCount));
                            }
                        }
                    }

                    // now sum everything
                    int count;
                    // totalTime per frequency sums its coreTimes entries. globalTotalTime includes
                    // offline time and globalFreqOnlyTotalTime excludes it, giving the two bases
                    // for the percentages.
                    long globalTotalTime = 0L;
                    long globalFreqOnlyTotalTime = 0L;
                    for (Long frequency : statsMap.keySet()) {
                        FrequencyStats stats = statsMap.get(frequency);
                        if (stats == null) continue;
                        Log.d("3c.app.cpu", "Frequency " + frequency + " has " + stats.coreTimes.size() + " cores");
                        for (cp = 0, n = stats.coreTimes.size(); cp < n; cp++) {
                            long time = stats.coreTimes.get(cp);
                            stats.totalTime += time;
                            globalTotalTime += time;
                            if (frequency != 0L) {
                                stats.freqOnlyTime += time;
                                globalFreqOnlyTotalTime += time;
                            }
                        }
                        Log.d("3c.app.cpu", "Frequency " + frequency + " total time " + formatTime(stats.totalTime));
                    }
                    Log.d("3c.app.cpu", "Global time: " + formatTime(globalTotalTime));
                    Log.d("3c.app.cpu", "Global time (freq only): " + formatTime(globalFreqOnlyTotalTime));

                    for (Long frequency : statsMap.keySet()) {
                        FrequencyStats stats = statsMap.get(frequency);
                        if (stats == null) continue;

                        ChartEntry item = new ChartEntry();
                        item.color = stats.color;
                        if (frequency == 0L) {
                            item.name = offlineLabel;
                        } else {
                            item.name = FormatUtils.formatFrequency((int) (long) frequency);
                        }
                        item.value = stats.totalTime;

                        timeEntries.add(item);

                        if (frequency != 0L) {
                            item = new ChartEntry();
                            item.color = stats.color;
                            item.name = FormatUtils.formatFrequency((int) (long) frequency);
                            item.value = stats.freqOnlyTime;

                            freqOnlyEntries.add(item);
                        }

                        // Percentages are in hundredths of a percent, matching the progress bar
                        // maximum of 10000: 2500 of 10000 gives 2500. With a zero total, the
                        // global value falls back to 100 and the frequency-only value to 0.
                        if (globalTotalTime != 0L)
                            stats.globalPercent = (int) (stats.totalTime * 10000L / globalTotalTime);
                        else
                            stats.globalPercent = 100;

                        if (globalFreqOnlyTotalTime != 0L)
                            stats.freqPercent = (int) (stats.freqOnlyTime * 10000L / globalFreqOnlyTotalTime);
                        else
                            stats.freqPercent = 0;
                    }
                    Log.d("3c.app.cpu", "Total frequency time " + formatTime(globalFreqOnlyTotalTime));
                    // sortedStats orders the table rows by global share, largest first, and drives
                    // the group scan.
                    sortedStats.putAll(statsMap);

                    // build grouped time-in-state if applicable
                    if (!perCore) {
                        for (Long frequency : statsMap.keySet()) {
                            // ignore offline
                            if (frequency == 0L) continue;
                            FrequencyStats stats = statsMap.get(frequency);
                            if (stats != null) {
                                Log.d("3c.app.cpu", "Adding merged frequency " + frequency + " = " + String.valueOf(stats.coreTimes.get(0)));
                                // Merged mode feeds the single histogram with {frequency, averaged
                                // time} pairs, skipping offline.
                                mergedTimes.add(new long[] {frequency, stats.coreTimes.get(0)});
                            }
                        }
                    }

                    // Now sort the pie entries
                    Collections.sort(timeEntries, SortComparator.SORT_0);
                    Collections.sort(freqOnlyEntries, SortComparator.SORT_1);

                    // check for groups
                    long pt = 0;
                    long ct = 0;
                    // Scans each frequency's per-CPU times, offline included, and splits them into
                    // runs where neighbours differ by at most 1000. A run that overlaps an
                    // existing group only narrows that group to the overlap, and a new range is
                    // added when nothing overlaps. Example: times 5000, 5200, 9000, 9100 give
                    // groups [0,1] and [2,3]; a later frequency with all four equal overlaps [0,1]
                    // and leaves it as is.
                    for (Long frequency : sortedStats.keySet()) {
                        FrequencyStats stats = sortedStats.get(frequency);
                        if (stats == null) continue;
                        n = stats.coreTimes.size();
                        Log.v("3c.app.cpu", "Checking frequency " + frequency + " with " + n + " cores");
                        pt = 0;
                        int c = 0;  // group count beginning
                        int j;
                        for (cp = 1; cp < n; cp++) {
                            pt = stats.coreTimes.get(cp-1);
                            ct = stats.coreTimes.get(cp);
                            j = cp; // group count end

                            // we are out of a group (difference is > 1 second)
                            if (Math.abs(ct - pt) > 1000L) {
                                // Only the first overlapping group is changed; setting c to j then
                                // makes the range below zero, so no new group is added for this
                                // run.
                                for (i = 0, count = groups.size(); i < count; ++i) {
                                    int min1 = groups.get(i)[0];
                                    int max1 = groups.get(i)[1];
                                    int min2 = c;
                                    int max2 = j-1; // one earlier
                                    int[] merge = intersectRange(CpuTimesFragment.this, min1, max1, min2, max2);
                                    if (merge != null) {
                                        if (merge[0] <= merge[1]) {
                                            DebugLog.log(new StringBuilder().append("Reducing group frequency (from intersect) ").append(frequency).append(" timing to ").append(merge[0]).append(" - ").append(merge[1]).append(" / ").append(groups.get(i)[0]).append(" - "), groups.get(i)[1], "3c.app.cpu");
                                            // Reduce to fit new range
                                            groups.get(i)[0] = merge[0];
                                            groups.get(i)[1] = merge[1];
                                        }
                                        else {
                                            DebugLog.log(new StringBuilder().append("Removing group frequency ").append(frequency).append(" timing to ").append(merge[0]).append(" - ").append(merge[1]).append(" / ").append(groups.get(i)[0]).append(" - "), groups.get(i)[1], "3c.app.cpu");
                                            groups.remove(i);
                                        }
                                        c = j;
                                        break;
                                    }
                                }

                                // make a group at last
                                int range = j-c;
                                // A run of a single CPU, with range 1, also becomes a group of one
                                // index.
                                if (range > 0) {
                                    DebugLog.log(new StringBuilder().append("Found grouped frequency ").append(frequency).append(" timing: ").append(c).append(" - "), j - 1, "3c.app.cpu");
                                    groups.add(new int[] {c, j - 1});
                                }

                                c = cp; // new group begins
                            }
                        }

                        // add the last group (times matched until the end)
                        if (Math.abs(ct - pt) < 1000L) {
                            // The closing run is handled separately because the loop only ends
                            // runs at a break. With a single entry, ct and pt are both zero here,
                            // so it forms a group [0,0].
                            j = n-1; // group count end
                            for (i = 0, count = groups.size(); i < count; ++i) {
                                int min1 = groups.get(i)[0];
                                int max1 = groups.get(i)[1];
                                int min2 = c;
                                int max2 = j;
                                int[] merge = intersectRange(CpuTimesFragment.this, min1, max1, min2, max2);
                                if (merge != null) {
                                    if (merge[0] <= merge[1]) {
                                        Log.v("3c.app.cpu", "Reducing group frequency (from data) " + frequency + " timing to " + merge[0] + " - " + merge[1] + " / " + groups.get(i)[0] + " - " + groups.get(i)[1] + " out of " + n);
                                        // Reduce to fit new range
                                        groups.get(i)[0] = merge[0];
                                        groups.get(i)[1] = merge[1];
                                    }
                                    else {
                                        DebugLog.log(new StringBuilder().append("Removing group frequency ").append(frequency).append(" timing to ").append(merge[0]).append(" - ").append(merge[1]).append(" / ").append(groups.get(i)[0]).append(" - "), groups.get(i)[1], "3c.app.cpu");
                                        groups.remove(i);
                                    }
                                    c = n;
                                    break;
                                }
                            }

                            // make a group at last
                            int range = n-c;
                            if (range > 0) {
                                DebugLog.log(new StringBuilder().append("Found final grouped frequency ").append(frequency).append(" timing: ").append(c).append(" - "), j, "3c.app.cpu");
                                groups.add(new int[] {c, j});
                            }
                        }
                        // ct is cleared so the closing check for the next frequency does not see
                        // this frequency's last value.
                        ct = 0;
                    }

                    // reorder the groups
                    ArrayList<int[]> reorder = new ArrayList<>(groups.size());
                    // Insertion sort by start index, so later code can walk groups in CPU order
                    // alongside the state index.
                    for (int[] group : groups) {
                        int ip = -1;
                        for (i = 0; i< reorder.size(); ++i) {
                            if (group[0] < reorder.get(i)[0]) {
                                ip = i;
                                break;
                            }
                        }
                        if (ip != -1)
                            reorder.add(ip, group);
                        else
                            reorder.add(group);
                    }
                    groups = reorder;
                }

                // check how many children we have
                n = groups.size();
                // Counts table columns: one per ungrouped CPU and one per group, since the loop
                // jumps to the group's end, plus the percent column. For example, 4 CPUs grouped
                // as [0,1] and [2,3] give 3. Without groups it is one column per CPU plus one, or
                // 2 in merged mode.
                if (n != 0) {
                    int group = 0;

                    for (cp = 0; cp < stateCount; ++cp) {
                        ++childCount;
                        if (group < n && groups.get(group)[0] == cp) {
                            cp = groups.get(group)[1];
                            ++group;
                        }
                    }
                    ++childCount;  // percent column
                }
                else if (perCore) {
                    childCount = stateCount + 1;
                }
                else {
                    childCount = 2;
                }

                // Paired with the registration after execute in refreshTimes.
                runningTasks.remove(this);

                return null;
            }

            // Binds the results to the views. Only here does currentTimes take the new lists, and
            // the histogram rows are rebuilt only when their count differs from the number of data
            // columns.
            @Override
            public void onPostExecute(Void result) {
                if (resetDetected) {
                    Log.d("3c.app.cpu", "Saving updated reset times");
                    saveResetTimes(CpuTimesFragment.this);
                }

                // bail out if activity is gone
                if (isActivityGone()) return;

                // get data
                final FragmentActivity activity = CpuTimesFragment.this.getActivity();
                if (activity == null) return;

                // remember the times
                currentTimes = times;

                // bind everything together !
                ViewGroup hist = rootView.findViewById(R.id.histograms);
                // Each data column, every column but the percent one, has one histogram row, so a
                // mismatch means the grouping or mode changed and all rows are recreated.
                if (hist.getChildCount() != childCount-1) {
                    hist.removeAllViews();
                    histograms.clear();
                }

                // Merged mode draws a single row, so the loop below runs once.
                if (!perCore) stateCount = 1;
                lib3c_histogram_view histogram;
                TableRow.LayoutParams params;
                TextView TextView;
                TableRow row;
                int n;
                int group = 0;

                /*******************************************************************
                 * Set the histograms and time table
                 *******************************************************************/
                for (int state = 0; state < stateCount; ++state) {
                    // get histogram of state
                    histogram = histograms.get(state);
                    // If no histogram exists, first create the row
                    if (histogram == null) {
                        // New row: label, then histogram. Grouped CPUs are labelled with their
                        // index range counted from 1, and merged mode leaves the label empty.
                        row = new TableRow(activity);
                        row.setPadding(5, 5, 5, 5);
                        // put the core name
                        TextView = new lib3c_label(activity);
                        TextView.setPadding(0, 0, 10, 0);
                        if (perCore) {
                            if (group < groups.size() && groups.get(group)[0] == state) {
                                if (groups.get(group)[1] != state)
                                    TextView.setText(coreLabel + " " + (state + 1) + "-" + (groups.get(group)[1]+1));
                                else
                                    TextView.setText(coreLabel + " " + (state + 1));
                            }
                            else
                                TextView.setText(coreLabel + " " + (stateCount <= 1 ? "" : state + 1));
                        }
                        row.addView(TextView);

                        // create the histogram if we have data to show
                        if (currentTimes.get(state) != null) {
                            // A CPU with a null slot gets no histogram and its row is never added,
                            // so it has no entry in histograms.
                            histogram = new lib3c_histogram_view(activity);
                            params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.MATCH_PARENT);
                            row.addView(histogram, params);
                            hist.addView(row);
                            histograms.put(state, histogram);
                        }
                    }

                    // Skip groups
                    if (group < groups.size() && groups.get(group)[0] == state) {
                        // move to last cpu in group
                        state = groups.get(group)[1];
                        ++group;
                        Log.v("3c.app.cpu", "Moving to group " + group + "/" + groups.size() + " new i: " + state);
                    }

                    // populate
                    if (perCore && currentTimes != null && currentTimes.get(state) != null && histogram != null) {
                        // The loop index has jumped to the last CPU of a group, so a group's
                        // histogram shows that CPU's counters against its own snapshot, if any.
                        if (savedTimes.size() > state && savedTimes.get(state) != null)
                            histogram.setSingleTimes(currentTimes.get(state), savedTimes.get(state), CpuTimesFragment.this.colorIndexes);
                        else
                            histogram.setSingleTimes(currentTimes.get(state), null, CpuTimesFragment.this.colorIndexes);
                    }
                    else if (!perCore && histogram != null && mergedTimes != null) {
                        // Merged mode shows the averaged pairs with no snapshot, since they
                        // already hold times since the reset.
                        histogram.setSingleTimes(mergedTimes, null, CpuTimesFragment.this.colorIndexes);
                    }
                }

                /*******************************************************************
                 * Set the time table values
                 *******************************************************************/
                Log.v("3c.app.cpu", "Loading time table with " + stateCount + " states, expecting " + childCount + " childs");

                // The side header and data rows are cleared on every refresh; the column header is
                // kept when its cell count still equals childCount.
                table_layout table = (table_layout) CpuTimesFragment.this.rootView.findViewById(R.id.time_table);
                table.setMainHeader(frequenciesLabel);

                // clear children to be sure we write on the last one
                table.headerVerticalTable.removeAllViews();
                table.dataTable.removeAllViews();

                // Only remove table header entries if # changed
                n = table.getHeaderHorizontalTable().getChildCount();
                Log.v("3c.app.cpu", "Childs " + n + " vs " + childCount);
                if (n == 0 || n != childCount) {
                    // rebuild the column headers
                    table.headerHorizontalTable.removeAllViews();

                    group = 0;

                    // Create time table column headers for each cpu
                    for (int cp = 0; cp < stateCount; cp++) {
                        if (perCore) {
                            // Column headers follow the same group walk as the histogram rows, so
                            // each header sits over the values written below.
                            if (groups.size() > group && groups.get(group)[0] == cp) {
                                if (groups.get(group)[0] == groups.get(group)[1])
                                    table.addHeaderCell(coreLabel + " " + (groups.get(group)[0] + 1));
                                else
                                    table.addHeaderCell(coreLabel + " " + (groups.get(group)[0] + 1) + "-" + (groups.get(group)[1]+1));
                                cp = groups.get(group)[1];
                                ++group;
                            }
                            else
                                table.addHeaderCell(coreLabel + " " + (stateCount <= 1 ? "" : cp + 1));
                        }
                        else {
                            // Merged mode has one unnamed column before the percent column.
                            table.addHeaderCell("");
                        }
                    }

                    // add cell header for total / percent
                    table.addHeaderCell("%");
                }

                // Now, set the values
                // Create time table column entries for each frequency
                for (Long frequency : sortedStats.keySet()) {
                    // One row per frequency, in sortedStats order, with offline mixed in by its
                    // share.
                    FrequencyStats stats = sortedStats.get(frequency);
                    if (stats == null) continue;

                    // Create the time table row header
                    String label;
                    if (frequency == 0L) {
                        label = offlineLabel;
                    } else {
                        label = FormatUtils.formatFrequency((int) (long) frequency);
                    }
                    // When the pie hides offline, the offline label uses a fixed color instead of
                    // its slice color.
                    int color = !useGlobalPercent && frequency == 0L ? 0x80808080 : stats.color;
                    TextView tv = new lib3c_label(table.getContext());
                    tv.setTextColor(color);
                    tv.setText(label);
                    tv.setGravity(Gravity.CENTER);
                    table.headerVerticalTable.addView(tv, table.cellParams);
                    // An invisible bar mirrors the progress bar added under each value row, so the
                    // side header and the data table get the same number of children.
                    ProgressBar iv = new lib3c_progress_bar(table.getContext(), null);
                    iv.setVisibility(View.INVISIBLE);
                    table.headerVerticalTable.addView(iv, table.weightParams);

                    // create the value row
                    table.valueRow = new TableRow(table.getContext());

                    // for each cpu
                    n = stats.coreTimes.size();
                    int cp = 0;
                    int pt2 = 0;
                    // Writes one cell per CPU; at a group start it jumps to the group end, so a
                    // group shows its first CPU's time once and pt2 counts the cells written.
                    for (int cp2 = 0; cp2 < n; cp2++) {
                        String value = formatTime(stats.coreTimes.get(cp2) < 0 ? 0 : stats.coreTimes.get(cp2));
                        table.addValueCell(value);
                        ++pt2;
                        if (groups.size() > cp && groups.get(cp)[0] == cp2) {
                            cp2 = groups.get(cp)[1];
                            ++cp;
                        }
                    }
                    // When a frequency has fewer entries than CPUs, blanks are added for the
                    // remaining groups, or up to stateCount when no groups remain.
                    if (n < stateCount) {
                        if (cp < groups.size()) {
                            n = groups.size();
                            while (cp < n) {
                                table.addValueCell("");
                                ++pt2;
                                ++cp;
                            }
                        }
                        else {  // add an empty entry to align with header if list is smaller than header
                            for (int cp2 = n; cp2 < stateCount; ++cp2) {
                                table.addValueCell("");
                                ++pt2;
                            }
                        }
                    }

                    // add the empty entries
                    while (childCount - 1 > pt2) {
                        // Pads with blanks until only the percent column is left, so every row
                        // lines up with the column headers.
                        table.addValueCell("");
                        ++pt2;
                    }

                    // Add the percentage value
                    int percent = useGlobalPercent ? stats.globalPercent : stats.freqPercent;
                    // The same percent drives the text cell and the bar under the row.
                    String value = FormatUtils.formatPercentFloat(percent);
                    table.addValueCell(value);

                    // add the value row to its container
                    percent = useGlobalPercent ? stats.globalPercent : stats.freqPercent;
                    table.dataTable.addView(table.valueRow);

                    // add the percentage bar
                    if (percent > -1) {
                        ProgressBar cpuBar = new lib3c_progress_bar(table.getContext());
                        // Bars use the same 0–10000 scale as the stored percentages.
                        cpuBar.setMax(10000);
                        cpuBar.setProgress(percent);
                        cpuBar.setSecondaryProgress(0);
                        table.dataTable.addView(cpuBar, table.valueParams);
                    }
                }

                // make table observe layout change
                table.headerHorizontalTable.getViewTreeObserver().addOnGlobalLayoutListener(table);
                table.headerVerticalTable.getViewTreeObserver().addOnGlobalLayoutListener(table);

                /*******************************************************************
                 * Set the time pie chart
                 *******************************************************************/

                // shallow copy without the offline time
                if (pieChart.getTag() != null && pieChart.getTag() != pieChart.getData()) {
                    // A tag that differs from the shown data means offline is hidden. The new
                    // entries are therefore shown with offline set to zero, while the full list
                    // goes into the tag so a later tap can reveal it.
                    final ArrayList<ChartEntry> dataNoOffline = new ArrayList<>();
                    ChartEntry offline = null;
                    for (ChartEntry item : timeEntries) {
                        item = item.clone();
                        dataNoOffline.add(item);
                        if (item.name.equals(offlineLabel)) {
                            offline = item;
                        }
                    }
                    if (offline != null) {
                        offline.value = 0L;
                        pieChart.setData(dataNoOffline, false);
                    }
                    else {
                        pieChart.setData(timeEntries, false);
                    }
                    pieChart.setTag(timeEntries);
                }
                else {
                    // Offline shown, or first fill: showing the tagged list itself keeps getData()
                    // == getTag() true.
                    pieChart.setData(timeEntries, false);
                    pieChart.setTag(timeEntries);
                }

                // Re-registered on every refresh, so taps on the pie always reach onClick.
                pieChart.setOnClickListener(CpuTimesFragment.this);
            }
        };
        loaderTask.execute();
        // Registers the task with an Exception whose captured stack shows where this refresh was
        // started; doInBackground removes the entry.
        runningTasks.put(loaderTask, new Exception());
    }

    /**
     * Per-frequency results of one refresh. Times are since the reset, and totalTime and
     * freqOnlyTime differ only for the offline key, where freqOnlyTime stays zero.
     */
    public static class FrequencyStats {
        public long totalTime = 0;
        public long freqOnlyTime = 0;
        public int color;
        public int count;
        public int globalPercent;
        public int freqPercent;
        /**
         * One entry per CPU index in per-core mode, a single averaged entry in merged mode; count
         * is only incremented in merged mode.
         */
        public ArrayList<Long> coreTimes = new ArrayList<>();
    }

    /**
     * Orders frequency keys by their stats in the shared map, largest globalPercent first. Ties
     * are broken by frequency, higher first, with the difference divided by 1000.
     */
    public static class FrequencyComparator implements Comparator<Long> {
        public Map<Long, FrequencyStats> colors;

        public FrequencyComparator(Map<Long, FrequencyStats> colors) {
            this.colors = colors;
        }

        @Override
        public int compare(Long l, Long r) {
            FrequencyStats vl = colors.get(l);
            FrequencyStats vr = colors.get(r);

            if (vl == null && vr == null) return 0;
            // Keys missing from the map are ordered by the other key's percentage alone.
            if (vl == null) return vr.globalPercent;
            if (vr == null) return -vl.globalPercent;
            int rv = vr.globalPercent - vl.globalPercent;
            if (rv != 0)
                return rv;

            return (int)((r.longValue() - l.longValue()) / 1000L);
        }
    }

    /**
     * Returns the fixed help reference for this screen.
     */
    @Override
    public String getLabel() {
        return "https://help.example/android/?q=node/591";
    }
}
