/*
 * Shows live CPU usage, temperature and uptime, lets the user set governor, minimum and maximum
 * frequency and core online state, and stores those settings in the boot profile. loadCpuViews
 * first reads device data on a background task, then builds the usage bars on the UI thread, may
 * switch to the per-core table, and starts the cluster list load. A one-second Timer posts
 * ActivityRunnable to the UI thread, whose onTick calls refreshCpuState, which starts the usage
 * and control reload tasks. Two display modes share the screen: a ListView of frequency domains
 * backed by CpuAdapter, and a TableLayout of per-core rows built by toggleMultiCore. The multiCpu
 * flag decides which mode collectCpuConfig, refresh and readBootState read, and applyBootState
 * writes or clears the profile.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lib3c.lib3c_2;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.ConfirmAction;
import lib3c.ui.profiles.lib3c_config_cpu;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_usage_bar;

public class CpuController extends OnBootFragment implements ActivityRunnable.Target {
    public static final int FIRST_CORE = 0;
    /**
     * Sized to twice the core count by loadCpuViews, with each bar stored at index i * 2, so odd
     * slots stay null; 4 cores give a length of 8 with bars at 0, 2, 4 and 6.
     */
    public lib3c_usage_bar[] usageBars = null;
    public TextView uptimeView = null;
    public TextView tempView = null;
    /**
     * Read from the "ccc71.at.popup" argument in onCreate; it selects the popup layout, fills the
     * boot info block, and makes onPause and onResume manage the timer.
     */
    public boolean popup = false;
    /**
     * While true, readBootState does not count the first minimum-frequency mismatch it finds, and
     * it clears the flag; onShown2 sets it again each time the page is shown.
     */
    public boolean ignoreMinFreq = true;
    public int screenSize = 0;
    public String offlineText = "offline";
    // boot time tracker
    public BootTimeInfo uptimeTracker;
    // CPU management
    public CpuManager cpuInfo;
    public String[] cpuGovernors;
    public int[] coreMap;
    /**
     * Set on the background thread by loadCpuViews when the device reports more than one frequency
     * domain.
     */
    public boolean hasSecondaryCpu;
    /**
     * True while the per-core table is shown instead of the cluster list; it always holds the
     * return value of toggleMultiCore.
     */
    public boolean multiCpu;
    // Multicores UI
    public final ArrayList<lib3c_drop_down> governorSpinners = new ArrayList<>();
    public final ArrayList<lib3c_frequency> minFreqViews = new ArrayList<>();
    public final ArrayList<lib3c_frequency> maxFreqViews = new ArrayList<>();
    public final ArrayList<Button> onlineButtons = new ArrayList<>();
    /**
     * Null when stopped; startTimer assigns a new Timer without cancelling the field, so each
     * caller runs stopTimer first.
     */
    public Timer timer;
    public static final int FLAG = 0;
    public static final int state = 0;
    // set to refresh the views on the next state load even when the frequencies did not change
    public boolean forceRefresh;

    /**
     * Starts CpuInfoLoadTask to reload the cluster list and registers it in runningTasks, paired
     * with a new Exception that holds the stack trace of this call.
     */
    public static void startTask(CpuController fragment) {
        BackgroundTask2<Void, Void, Void> task = new CpuInfoLoadTask(fragment);
        task.execute();
        fragment.runningTasks.put(task, new Exception());
    }

    /**
     * One refresh of the live values (usage bars, temperature, uptime), then of the controls of
     * the mode shown. Runs on each timer tick and after a core was switched on or off.
     */
    public void refreshCpuState() {
        // A tick that arrives after the activity is gone, or before onCreateView set rootView,
        // does nothing.
        if (isActivityGone() || rootView == null) return;
        CpuUsageUpdateTask usage = new CpuUsageUpdateTask(this);
        runningTasks.put(usage, new Exception());
        usage.execute();
        refresh();
    }

    @Override
    public void onTick(long value) {
        refreshCpuState();
    }

    /**
     * Reloads the governor, frequencies and online state shown: the per-core table in multi-core
     * mode, the cluster list otherwise.
     */
    public void refresh() {
        // In list mode CpuInfoLoadTask reloads all domain values in one task.
        if (!multiCpu) {
            startTask(this);
            return;
        }
        // Table mode runs three separate tasks for frequencies, governors and online buttons, with
        // no order among them.
        FrequencyLoadTask frequencies = new FrequencyLoadTask(this);
        GovernorLoadTask governors = new GovernorLoadTask(this);
        ButtonStatusUpdater buttons = new ButtonStatusUpdater(this);
        runningTasks.put(frequencies, new Exception());
        runningTasks.put(governors, new Exception());
        runningTasks.put(buttons, new Exception());
        frequencies.execute();
        governors.execute();
        buttons.execute();
    }

    // Utility
    public final CpuManager getCpuInfo() {
        // Created on first use; onDestroy sets it to null, so a later call builds a new
        // CpuManager.
        if (cpuInfo == null) {
            cpuInfo = new CpuManager(getAppContext());
        }
        return cpuInfo;
    }

    /**
     * Builds a Profile from the values in the controls, not from the hardware. In list mode it
     * returns null until CpuInfoLoadTask has set the adapter, and each array has one slot per CPU,
     * filled only at the first core of each domain: with domains starting at cores 0 and 4 on 8
     * cores, slots 0 and 4 are set and the rest stay null.
     */
    public final Profile collectCpuConfig() {
        Profile profile = new Profile(null);
        if (!multiCpu) {
            ListView lv_cpus = rootView.findViewById(R.id.lv_cpus);
            CpuAdapter adap = (CpuAdapter) lv_cpus.getAdapter();
            if (adap == null) {
                return null;
            }

            int os_cpuCount = getCpuInfo().getMaxCpuCount();
            String[] cpu_governors = adap.governors;
            int[] cpu_freq_min = adap.minFrequencies;
            int[] cpu_freq_max = adap.maxFrequencies;

            // Build governors array
            int count = cpu_governors.length;
            // The scalar is taken from domain 0, so list mode fills both the scalar and the array
            // form.
            profile.cpu_governor = cpu_governors[0];
            profile.cpu_governors = new String[os_cpuCount];
            for (int i = 0; i < count; i++)
                profile.cpu_governors[getCpuInfo().getCpuIdAt(i)] = cpu_governors[i];

            // Build max frequencies array
            count = cpu_freq_max.length;
            profile.cpu_max_frequency = cpu_freq_max[0];
            profile.cpu_max_frequencies = new Integer[os_cpuCount];
            for (int i = 0; i < count; i++)
                profile.cpu_max_frequencies[getCpuInfo().getCpuIdAt(i)] = cpu_freq_max[i];

            // Build min frequencies array
            count = cpu_freq_min.length;
            profile.cpu_min_frequency = cpu_freq_min[0];
            profile.cpu_min_frequencies = new Integer[os_cpuCount];
            for (int i = 0; i < count; i++)
                profile.cpu_min_frequencies[getCpuInfo().getCpuIdAt(i)] = cpu_freq_min[i];
        } else {
            // Collect governors
            int count = governorSpinners.size();
            getCpuInfo().getMaxCpuCount();
            // In table mode a single control fills only the scalar field and several controls fill
            // only the array, indexed by core, leaving the other form null.
            if (count == 1) {
                profile.cpu_governor = governorSpinners.get(0).getSelectedEntry();
            } else {
                profile.cpu_governors = new String[count];
                for (int i = 0; i < count; i++) {
                    profile.cpu_governors[i] = governorSpinners.get(i).getSelectedEntry();
                }
            }
            // Collect max freqs
            count = maxFreqViews.size();
            if (count == 1) {
                profile.cpu_max_frequency = maxFreqViews.get(0).getFrequency();
            } else {
                profile.cpu_max_frequencies = new Integer[count];
                for (int i = 0; i < count; i++) {
                    profile.cpu_max_frequencies[i] = maxFreqViews.get(i).getFrequency();
                }
            }
            // Collect min freqs
            count = minFreqViews.size();
            if (count == 1) {
                profile.cpu_min_frequency = minFreqViews.get(0).getFrequency();
            } else {
                profile.cpu_min_frequencies = new Integer[count];
                for (int i = 0; i < count; i++) {
                    profile.cpu_min_frequencies[i] = minFreqViews.get(i).getFrequency();
                }
            }
            // Collect online button for other cpus than 0
            count = onlineButtons.size();
            if (count > 0) {
                // Button i is written to entry i, and entry 0 is left null. Codes: offline
                // label gives 1, online label gives 2, and any other label, such as the long-press
                // "free" text, gives 0.
                profile.cpu_online = new Integer[count];
                for (int i = 1; i < count; i++) {
                    String state = onlineButtons.get(i).getText().toString();
                    // The state is read back from the button label, so it depends on onPostExecute
                    // of the toggle tasks having set the text.
                    if (state.equals(getString(R.string.text_offline)))
                        profile.cpu_online[i] = 1;
                    else if (state.equals(getString(R.string.text_online)))
                        profile.cpu_online[i] = 2;
                    else
                        profile.cpu_online[i] = 0;
                }
            }
        }
        return profile;
    }

    /**
     * Requires rootView from setView2; callers run it from onCreateView and after re-inflating in
     * onConfigurationChanged. Per-core control lists are cleared here because the layout they
     * pointed into is replaced.
     */
    public final void loadCpuViews() {

        tempView = rootView.findViewById(R.id.cpu_temp);
        uptimeView = rootView.findViewById(R.id.up_time);

        governorSpinners.clear();
        maxFreqViews.clear();
        minFreqViews.clear();

        // Actually load stuff
        BackgroundTask2<Context, Void, Void> task = new BackgroundTask2<Context, Void, Void>(10) {
            // Initialised when the task object is built on the calling thread, before
            // doInBackground runs.
            public Context context = getAppContext();

            public boolean tempSupported;
            public int tempValue;

            @Override
            public Void doInBackground(Context... params) {
                uptimeTracker = new BootTimeInfo();

                getCpuInfo();
                getCpuInfo().hasCpuLoad();

                CpuManager.isAvailable(context);

                tempSupported = CpuManager.isTemperatureSupported(context);
                // Read in tenths of a degree; onPostExecute divides by 10, so 425 is shown as
                // 42.5.
                tempValue = getCpuInfo().readTemperature();

                hasSecondaryCpu = getCpuInfo().getFrequencyDomainCount() > 1;

                Log.v("3c.app.cpu", "Secondary CPU freq on " + hasSecondaryCpu);

                // We are done
                runningTasks.remove(this);

                return null;
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onPostExecute(Void result) {
                // In popup mode every label and value is drawn 2 units smaller than the base text
                // size.
                float textSize = Prefs.getBaseTextSize();

                if (popup) {
                    TextView text_start_time = rootView.findViewById(R.id.text_start_time);
                    text_start_time.setTextSize(textSize - 2);

                    TextView view = rootView.findViewById(R.id.start_time);
                    view.setTextSize(textSize - 2);
                    view.setText(uptimeTracker.formatStartTime(context));

                    if (tempSupported) {
                        TextView text_temperature = rootView.findViewById(R.id.text_cpu_temp);
                        text_temperature.setTextSize(textSize - 2);
                        tempView.setTextSize(textSize - 2);
                        tempView.setText(Prefs.formatTemperature(context, tempValue / 10.0F));
                    } else {
                        rootView.findViewById(R.id.text_cpu_temp).setVisibility(View.GONE);
                        rootView.findViewById(R.id.cpu_temp).setVisibility(View.GONE);
                    }

                    TextView text_up_time = rootView.findViewById(R.id.text_up_time);
                    text_up_time.setTextSize(textSize - 2);
                    uptimeView.setTextSize(textSize - 2);
                    // Integer division by 1000 drops the remainder, so 3723500 becomes 3723 before
                    // formatting.
                    uptimeView.setText(FormatUtils.formatDuration(uptimeTracker.getUptime() / 1000L));

                    TextView text_deep_sleep = rootView.findViewById(R.id.text_deep_sleep);
                    text_deep_sleep.setTextSize(textSize - 2);
                    TextView deep_sleep = rootView.findViewById(R.id.deep_sleep);
                    deep_sleep.setTextSize(textSize - 2);
                    long timeOfSleep = uptimeTracker.uptimeOffset;
                    // A zero offset is shown as the fixed text "0s" instead of going through
                    // formatDuration.
                    if (timeOfSleep == 0) {
                        deep_sleep.setText("0s");
                    } else {
                        deep_sleep.setText(FormatUtils.formatDuration(timeOfSleep / 1000L));
                    }
                } else {
                    rootView.findViewById(R.id.boot_info).setVisibility(View.GONE);

                }
                ViewGroup freqs1 = rootView.findViewById(R.id.cpu_freqs_1);
                freqs1.removeAllViews();
                ViewGroup freqs2 = rootView.findViewById(R.id.cpu_freqs_2);
                freqs2.removeAllViews();
                int count = CpuManager.cpuCount;
                // One core needs only the first column, so the second is hidden.
                if (count == 1)
                    freqs2.setVisibility(View.GONE);
                // The first half of the cores go to the first column and the rest to the second: 8
                // cores give half 4 (cores 0 to 3, then 4 to 7), 5 cores give half 2 (cores 0 and
                // 1, then 2 to 4), and 1 core gives half 0, which the half > 0 test keeps in the
                // first column.
                int half = count >> 1;
                Log.v("3c.app.cpu", "Showing " + count + " CPU cores in group of " + half);
                usageBars = new lib3c_usage_bar[count * 2];
                for (int i = 0; i < count; i++) {
                    lib3c_usage_bar usageBar = new lib3c_usage_bar(context);
                    // Several cores get one-based "Core n" titles; a single core is titled as the
                    // whole CPU.
                    if (count != 1)
                        usageBar.setTitle(getString(R.string.text_core) + " " + (i + 1));
                    else
                        usageBar.setTitle(getString(R.string.text_cpu));
                    ViewGroup group = freqs1;
                    if (i >= half && half > 0)
                        group = freqs2;
                    usageBars[i * 2] = usageBar;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );
                    group.addView(usageBar, params);
                }

                // toggleMultiCore switches according to whether the list is visible, so the saved
                // preference turns on the table only while the freshly inflated layout shows the
                // list.
                if (Prefs.getBoolean("multiCpu", false))
                    multiCpu = toggleMultiCore();

                // Runs in both modes, so the list adapter is filled even while the table is shown.
                startTask(CpuController.this);

                final View table = rootView.findViewById(R.id.table_cpus);
                table.requestLayout();
            }
        };
        task.execute(getAppContext());
        runningTasks.put(task, new Exception());
    }

    /**
     * Can be called any number of times; it does nothing once the timer is null.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @SuppressLint("SetTextI18n")
    public final boolean toggleMultiCore() {
        TableLayout table = rootView.findViewById(R.id.table_cpus);
        if (table == null) return false;

        ListView lv_cpus = rootView.findViewById(R.id.lv_cpus);
        if (lv_cpus == null) return false;

        if (lv_cpus.getVisibility() == View.VISIBLE) {
            // set multi core
            lv_cpus.setVisibility(View.GONE);
            table.setVisibility(View.VISIBLE);

            // Only the button list is reset here; the other three lists were emptied by
            // loadCpuViews or by the last switch back to list mode.
            onlineButtons.clear();
            int count = CpuManager.cpuCount;
            for (int i = 0; i < count; i++) {
                TableLayout cpucore = (TableLayout) LayoutInflater.from(getAppContext()).inflate(R.layout.at_cpu_core, table, false);
                governorSpinners.add(cpucore.findViewById(R.id.cpu_governor));
                maxFreqViews.add(cpucore.findViewById(R.id.cpu_max_freq));
                minFreqViews.add(cpucore.findViewById(R.id.cpu_min_freq));
                onlineButtons.add(cpucore.findViewById(R.id.button_on_off));

                Button tv = cpucore.findViewById(R.id.button_on_off);
                // The core index travels in the tag, and each task reads it back as cpuIndex when
                // it is created.
                tv.setTag(i);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // toggle the core
                        BackgroundTask2<Void, Void, Void> task = new BackgroundTask2<Void, Void, Void>(10) {
                            public final int cpuIndex;
                            public boolean wasOnline;


                            {
                                cpuIndex = (Integer) view.getTag();
                            }

                            @Override
                            public Void doInBackground(Void... params) {
                                // Reads the set of online cores and writes the opposite state for
                                // this core, then calls refreshCpuState so the rest of the screen
                                // is reloaded.
                                wasOnline = getCpuInfo().getOnlineCpus().contains(cpuIndex);
                                getCpuInfo().setCpuOnline(cpuIndex, !wasOnline);
                                refreshCpuState();
                                // We are done
                                runningTasks.remove(this);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void result) {
                                if (isActivityGone()) return;
                                ((Button) view).setText(wasOnline ? R.string.text_offline : R.string.text_online);
                            }
                        };
                        task.execute();
                        runningTasks.put(task, new Exception());
                    }
                });
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        BackgroundTask2<Void, Void, Void> task = new BackgroundTask2<Void, Void, Void>(10) {
                            public final int cpuIndex;

                            {
                                cpuIndex = (Integer) view.getTag();
                            }

                            @Override
                            public Void doInBackground(Void... params) {
                                // A long press calls makeCpuOnlineWritable for the core; the label
                                // then shows the lower-cased "free" text, which collectCpuConfig
                                // stores as code 0.
                                getCpuInfo().makeCpuOnlineWritable(cpuIndex);
                                refreshCpuState();
                                // We are done
                                runningTasks.remove(this);
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void result) {
                                if (isActivityGone()) return;
                                ((Button) view).setText(getString(R.string.text_free).toLowerCase(Locale.getDefault()));
                            }
                        };
                        task.execute();
                        runningTasks.put(task, new Exception());
                        return true;
                    }
                });
                // Without root the on/off button is hidden for every core.
                if (!lib3c_2.rooted)
                    tv.setVisibility(View.GONE);
                ((TextView) cpucore.findViewById(R.id.text_cpu_governor)).setText(getContext().getString(R.string.text_core) + " " + (i + 1));
                ViewUtils.applyTheme(getAppContext(), cpucore);
                // Each pass moves the current first child, because removing it shifts the rest
                // down; with 3 rows, three passes move them in their original order.
                int childs = cpucore.getChildCount();
                for (int j = 0; j < childs; j++) {
                    View child = cpucore.getChildAt(0);
                    cpucore.removeViewAt(0);
                    table.addView(child);
                }
            }
            // Core 0 has no on/off button, matching collectCpuConfig, which leaves entry 0 of
            // cpu_online null.
            onlineButtons.get(0).setVisibility(View.GONE);
            // The size bits of screenLayout at or below SMALL, which includes the undefined value
            // 0, switch the frequency controls to their reduced form.
            boolean reduced = (getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL;
            for (lib3c_frequency maxFreqView : maxFreqViews) maxFreqView.setReduced(reduced);
            for (lib3c_frequency minFreqView : minFreqViews) minFreqView.setReduced(reduced);

            table.requestLayout();

            return true;
        }
        // set single core
        lv_cpus.setVisibility(View.VISIBLE);
        table.setVisibility(View.GONE);

        table.removeAllViews();

        onlineButtons.clear();
        governorSpinners.clear();
        maxFreqViews.clear();
        minFreqViews.clear();

        return false;
    }

    @Override
    public void onHidden2() {
        super.onHidden2();
        // The refresh timer runs only while the page is shown.
        stopTimer();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The timer is stopped before the layout is replaced so no tick touches views that are
        // being rebuilt, and it is restarted only if the page is visible.
        stopTimer();
        super.onConfigurationChanged(newConfig);

        if (popup) updateView2(R.layout.at_cpu_popup);
        else updateView2(R.layout.at_cpu);

        loadCpuViews();

        if (visible)
            startTimer();
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);

        // the temperature unit of the readings (CpuUsageUpdateTask)
        screenSize = Prefs.readScale(getAppContext());

        offlineText = getString(R.string.text_offline);

        // Without arguments popup stays false and the full layout is used.
        Bundle args = getArguments();
        if (args != null) {
            popup = args.getBoolean("ccc71.at.popup");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The core menu is offered only when there is more than one core and root access is
        // available.
        if (CpuManager.cpuCount > 1 && lib3c_2.rooted) {
            inflater.inflate(R.menu.at_menu_cpu_core, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (popup) {
            setView2(inflater, container, R.layout.at_cpu_popup);
        } else {
            setView2(inflater, container, R.layout.at_cpu);
        }

        loadCpuViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        uptimeTracker = null;
        cpuInfo = null;
        usageBars = null;
        cpuGovernors = null;
        coreMap = null;
        uptimeView = null;
        tempView = null;
        governorSpinners.clear();
        minFreqViews.clear();
        maxFreqViews.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_cpu) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // With the preference set, the mode is switched at once and the result saved;
                // otherwise the switch waits for the user to confirm in ConfirmDialog, whose
                // answer goes to DispatchListener.
                if (Prefs.getBoolean("multiCpu", false)) {
                    multiCpu = toggleMultiCore();
                    Prefs.putBoolean("multiCpu", multiCpu);
                } else {
                    new ConfirmDialog(activity, ConfirmAction.MULTI_CORE_CPU, R.string.yes_no_multi_core_cpu,
                            new DispatchListener(this));
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the popup ties the timer to pause and resume; the full page uses onShown2 and
        // onHidden2.
        if (popup)
            stopTimer();
    }

    @Override
    public void onResume() {
        // Stopping before super and starting after means a resume replaces a running timer instead
        // of adding a second one.
        if (popup)
            stopTimer();

        super.onResume();

        if (popup)
            startTimer();
    }

    @Override
    public void onShown2() {
        // Stops any running timer so startTimer does not leave the old one running alongside the
        // new one.
        stopTimer();
        // ignore the next min frequency difference
        ignoreMinFreq = true;
        super.onShown2();
        startTimer();
    }

    /**
     * Returns 0 when there is no boot profile or it holds no CPU field. Otherwise it returns 1, or
     * 2 when flag 0x10 marks the settings as applied, and the result is negative when the current
     * state differs: an applied profile with a changed governor gives -2. The else-if chain stops
     * at the first category that differs, so an ignored minimum-frequency mismatch also skips the
     * later checks in that pass.
     */
    @Override
    public int readBootState() {
        // Try to find the corresponding profile
        ProfileDatabase db = new ProfileDatabase(getAppContext());
        ProfileEntry profile = db.getBootProfile();
        // The database is closed right after reading; the profile object stays in use.
        db.close();

        // Check if running boot state
        if (profile != null &&
                (profile.screenOnSettings.cpu_governor != null ||
                        profile.screenOnSettings.cpu_governors != null ||
                        profile.screenOnSettings.cpu_min_frequencies != null ||
                        profile.screenOnSettings.cpu_min_frequency != null ||
                        profile.screenOnSettings.cpu_max_frequencies != null ||
                        profile.screenOnSettings.cpu_max_frequency != null)) {
            int startValue = 1;
            if ((profile.flags & 0x10L) != 0L)
                startValue = 2;

            boolean diff = false;
            Log.v("3c.app.cpu", "Checking CPU boot state");
            // Table mode compares the profile with values read from the hardware; list mode
            // compares it with the controls through collectCpuConfig.
            if (multiCpu) {
                if ((profile.screenOnSettings.cpu_governor != null) &&
                        !profile.screenOnSettings.cpu_governor.equals(getCpuInfo().getGovernor())) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU governor");
                } else if ((profile.screenOnSettings.cpu_min_frequency != null) && (profile.screenOnSettings.cpu_min_frequency != getCpuInfo().getMinFrequency())) {
                    if (!ignoreMinFreq) {
                        diff = true;
                        Log.v("3c.app.cpu", "Different CPU min frequency " + profile.screenOnSettings.cpu_min_frequency + " vs " + getCpuInfo().getMinFrequency());
                    } else {
                        Log.w("3c.app.cpu", "Different CPU min frequency - not considered");
                        // The mismatch is logged and the flag cleared, so the same difference
                        // counts on the next check.
                        ignoreMinFreq = false;
                    }
                } else if ((profile.screenOnSettings.cpu_max_frequency != null) && (profile.screenOnSettings.cpu_max_frequency != getCpuInfo().getMaxFrequency())) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU max frequency");
                } else if (StringUtils2.stringArraysDiffer(getCpuInfo().getAllGovernors(), profile.screenOnSettings.cpu_governors, false)) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU governorS");
                } else {
                    Integer[] minFrequencies = profile.screenOnSettings.cpu_min_frequencies;
                    if (minFrequencies != null) {
                        for (int i = 0; i < minFrequencies.length; i++) {
                            if (minFrequencies[i] != null) {
                                int freq = getCpuInfo().getCpuMinFrequency(i);
                                // A hardware reading of 0 is not counted as a mismatch.
                                if ((freq != 0) && (freq != minFrequencies[i])) {
                                    Log.v("3c.app.cpu", "Different min frequencies " + i + " with " + freq + " != " + minFrequencies[i]);
                                    diff = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!diff) {
                        Integer[] maxFrequencies = profile.screenOnSettings.cpu_max_frequencies;
                        if (maxFrequencies != null) {
                            for (int i = 0; i < maxFrequencies.length; i++) {
                                if (maxFrequencies[i] != null) {
                                    int freq = getCpuInfo().getCpuMaxFrequency(i);
                                    if ((freq != 0) && (freq != maxFrequencies[i])) {
                                        Log.v("3c.app.cpu", "Different max frequencies " + i + " with " + freq + " != " + maxFrequencies[i]);
                                        diff = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Profile current = collectCpuConfig();
                // Before the list adapter is set there is nothing to compare, so the stored state
                // is reported as matching.
                if (current == null) {
                    return startValue;
                }
                if ((profile.screenOnSettings.cpu_governor != null) &&
                        !profile.screenOnSettings.cpu_governor.equals(current.cpu_governor)) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU governor " + profile.screenOnSettings.cpu_governor + " vs " + current.cpu_governor);
                } else if ((profile.screenOnSettings.cpu_min_frequency != null) && !profile.screenOnSettings.cpu_min_frequency.equals(current.cpu_min_frequency)) {
                    if (!ignoreMinFreq) {
                        diff = true;
                        Log.v("3c.app.cpu", "Different CPU min frequency " + profile.screenOnSettings.cpu_min_frequency + " vs " + current.cpu_min_frequency);
                    } else {
                        Log.w("3c.app.cpu", "Different CPU min frequency - not considered");
                        ignoreMinFreq = false;
                    }
                } else if ((profile.screenOnSettings.cpu_max_frequency != null) && !profile.screenOnSettings.cpu_max_frequency.equals(current.cpu_max_frequency)) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU max frequency");
                } else if (StringUtils2.stringArraysDiffer(current.cpu_governors, profile.screenOnSettings.cpu_governors, false)) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU governors ");
                } else if (StringUtils2.integerArraysDiffer(current.cpu_min_frequencies, profile.screenOnSettings.cpu_min_frequencies)) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU min frequencies");
                } else if (StringUtils2.integerArraysDiffer(current.cpu_max_frequencies, profile.screenOnSettings.cpu_max_frequencies)) {
                    diff = true;
                    Log.v("3c.app.cpu", "Different CPU max frequencies");
                }
            }

            // The sign alone marks a difference; the size keeps whether the profile was applied.
            if (diff)
                return -startValue;

            return startValue;
        }
        return 0;
    }

    /**
     * Writes the UI settings into the boot profile, or clears its CPU fields when state is 0, and
     * returns the resulting state. State 2 also applies the settings now and sets flag 0x10 on
     * success; on failure it falls back to 0. Without a context nothing is saved and state is
     * returned unchanged.
     */
    @Override
    public int applyBootState(int state) {
        Context context = getAppContext();
        if (context == null) return state;

        Profile profileUI = collectCpuConfig();
        // With no UI values to save, the stored state is read back instead of writing; clearing
        // with state 0 needs no UI values and goes on.
        if (profileUI == null && state != 0) return readBootState();
        ProfileDatabase db = new ProfileDatabase(context);

        // Read or create the profile
        ProfileEntry profile = db.getBootProfile();
        if (profile == null) {
            profile = new ProfileEntry(null);
            // A profile created here starts with flags 1.
            profile.flags = 1L;
        }

        if (state != 0) {
            // Update the profile with the changes
            profile.screenOnSettings.cpu_governor = profileUI.cpu_governor;
            profile.screenOnSettings.cpu_governors = profileUI.cpu_governors;
            profile.screenOnSettings.cpu_max_frequencies = profileUI.cpu_max_frequencies;
            profile.screenOnSettings.cpu_min_frequencies = profileUI.cpu_min_frequencies;
            profile.screenOnSettings.cpu_max_frequency = profileUI.cpu_max_frequency;
            profile.screenOnSettings.cpu_min_frequency = profileUI.cpu_min_frequency;
            profile.screenOnSettings.cpu_online = profileUI.cpu_online;
        } else {
            // Update the profile with the changes
            profile.screenOnSettings.cpu_governor = null;
            profile.screenOnSettings.cpu_governors = null;
            profile.screenOnSettings.cpu_min_frequency = null;
            profile.screenOnSettings.cpu_max_frequency = null;
            profile.screenOnSettings.cpu_min_frequencies = null;
            profile.screenOnSettings.cpu_max_frequencies = null;
            profile.screenOnSettings.cpu_online = null;
        }

        // Apply values if required
        if (state == 2) {
            // Apply values
            if (getCpuInfo().applyCpuSettings(context, profile.screenOnSettings))
                profile.flags |= 0x10L;
            else {
                // The copied values stay in the profile and are saved, but the result is 0, which
                // the next block turns into a voltage reset and a cleared applied flag.
                state = 0;
            }
        }

        // Any result other than 2 resets voltages in the background and clears the applied flag,
        // so readBootState reports 1 or 0 instead of 2.
        if (state != 2) {
            getCpuInfo().resetVoltageAsync(context, false);
            profile.flags &= ~0x10L;
        }

        // Save profile
        db.updateProfile(profile);
        db.close();

        // Start boot service
        lib3c_boot_service.start(context);

        return state;
    }

    /**
     * Ticks start at once and repeat every 1000 ms on the Timer thread; each tick posts
     * ActivityRunnable to the UI thread unless the activity is missing or finishing.
     */
    public final void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public boolean active = true;

            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new ActivityRunnable(CpuController.this));
                }
            }
        }, 0, 1000);
    }

    @Override
    public String getHelpUrl() {
        return "https://docs.example/android/?q=node/592";
    }

    /**
     * Supplies one lib3c_config_cpu row per frequency domain. The three value arrays are the same
     * arrays collectCpuConfig reads, and getView fills them with hardware values as rows load.
     */
    public class CpuAdapter extends BaseAdapter implements lib3c_config_cpu.CpuConfigListener {
        public final int count;
        public final CpuManager cpuInfo;
        public final WeakReference<CpuController> fragmentRef;
        public int[] minFrequencies;
        public int[] maxFrequencies;
        public String[] governors;

        public CpuAdapter(CpuController fragment, CpuManager cpuInfo,
                          String[] governors, int[] minfrequencies, int[] maxfrequencies) {
            this.cpuInfo = cpuInfo;
            // The row count is the domain count, so each passed array needs at least that many
            // entries, since getView writes at each row position.
            count = cpuInfo.getFrequencyDomainCount();
            fragmentRef = new WeakReference<>(fragment);
            this.governors = governors;
            minFrequencies = minfrequencies;
            maxFrequencies = maxfrequencies;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // get view to display
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row gets this adapter as its listener; recycled rows keep the listener they
            // already have.
            if (convertView == null) {
                convertView = new lib3c_config_cpu(getContext());
                ((lib3c_config_cpu) convertView).listener = this;
            }

            lib3c_config_cpu item = (lib3c_config_cpu) convertView;
            // Governor and frequency choices are rebuilt only when the row shows a different
            // domain; the current values are reloaded on every call.
            if (item.getCPU() != position) {
                // update governor and frequencies lists
                item.setCPU(position);
                // A domain covers cores from its first core to one before the next domain's first
                // core. When the next lookup gives 0 the range runs to the last core: with domains
                // at 0 and 4 on 8 cores, position 1 gives cores 4 to 7.
                int first_core = cpuInfo.getCpuIdAt(position);
                int next_core = cpuInfo.getCpuIdAt(position + 1);
                next_core--;
                if (next_core == -1)
                    next_core = CpuManager.cpuCount - 1;
                int[] cores;
                // An empty or reversed range becomes a single core, the domain's first core.
                if (first_core >= next_core) {
                    cores = new int[1];
                    cores[0] = first_core;
                } else {
                    cores = new int[next_core - first_core + 1];
                    for (int cpu = first_core; cpu <= next_core; cpu++) {
                        cores[cpu - first_core] = cpu;
                    }
                }
                item.setCores(cores);
                item.setGovernors(cpuInfo.getGovernors(false));
                // The frequency tables are loaded on first use.
                if (CpuManager.frequencies == null) {
                    cpuInfo.loadFrequencies();
                }
                int[] frequencies;
                // A position with no table of its own uses the first table, or an empty one when
                // there are none.
                if (position >= 0 && position < CpuManager.cpuFreqTables.length) {
                    frequencies = CpuManager.cpuFreqTables[position];
                } else {
                    frequencies = CpuManager.cpuFreqTables.length > 0 ? CpuManager.cpuFreqTables[0] : new int[0];
                }
                item.setFrequencies(frequencies);
            }

            /*
             * Load in background
             */
            new BackgroundTask2<Void, Void, Void>(10) {
                // Carries the values read on the background thread to onPostExecute on the UI
                // thread.
                public int minFreq;
                public int maxFreq;
                public String governor;

                @Override
                public Void doInBackground(Void... params) {
                    int core = cpuInfo.getCpuIdAt(position);

                    // Each value is also written into the shared arrays, so collectCpuConfig sees
                    // hardware values for rows that have loaded.
                    minFrequencies[position] = minFreq = cpuInfo.getCpuMinFrequency(core);
                    maxFrequencies[position] = maxFreq = cpuInfo.getCpuMaxFrequency(core);
                    governors[position] = governor = cpuInfo.getGovernorFor(core);

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // If the row was recycled for another domain while loading, the stale values
                    // are dropped.
                    if (item.getCPU() != position) {
                        return;
                    }

                    Log.e("3c.app.cpu", "Set config on CPU " + item.getCPU() + ": " + minFreq + " / " + maxFreq + " / " + governor);

                    item.setMinFrequency(minFreq);
                    item.setMaxFrequency(maxFreq);
                    item.setGovernor(governor);
                }
            }.execute();

            return convertView;
        }
    }
}
