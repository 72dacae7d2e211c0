/*
 * Shows a CPU and GPU summary screen with live load, frequency and temperature readings and their
 * graphs, collapsible detail panels, a saved view mode, timed auto-refresh and CSV sharing.
 * bindViews looks up the views in the inflated layout and probes the hardware on a background
 * task. When that task completes, it hides panels for readings the device lacks, applies the
 * stored mode and sizes the panels. onTick copies the values held in the public fields and series
 * into the texts and graphs; nothing here writes samples into them. Refresh starts through
 * MaxCoresTask when the fragment is shown or reconfigured, and stops when refreshTimer is
 * cancelled.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.BufferedOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;

import ccc71.cpu.huawei.R;
import lib3c.ui.graphs.widgets.lib3c_multi_graph_view;

/**
 * Besides its own menus, it handles clicks on the detail panels and the frequency grid, and
 * receives periodic onTick calls as an ActivityRunnable target.
 */
public class CpuGpuSummaryFragment extends SearchFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityRunnable.Target {

    // Data
    public final ArrayList<GraphSeries> coreFreqSeries = new ArrayList<>();
    /**
     * The series keep one value per sample, and the CSV export indexes every present series by the
     * same position as this one. Loads and temperatures are stored scaled, as the onTick and
     * export comments show.
     */
    public final GraphSeries cpuLoadSeries = new GraphSeries();
    public final GraphSeries cpuTempSeries = new GraphSeries();
    public final GraphSeries cpuFreqSeries = new GraphSeries();
    public final GraphSeries gpuLoadSeries = new GraphSeries();
    public final GraphSeries gpuFreqSeries = new GraphSeries();
    public final GraphSeries gpuTempSeries = new GraphSeries();
    /**
     * Nothing in this class adds to or reads this list.
     */
    public final ArrayList<lib3c_multi_graph_view> graphViews = new ArrayList<>();
    public View loadDetails;
    public View freqDetails;
    public View tempDetails;
    public View gpuLoadDetails;
    public View gpuFreqDetails;
    public View gpuTempDetails;
    public LinearLayout freqsLayout;

    /**
     * Graph views from the current layout, rebound by bindViews after each configuration change;
     * onTick skips the load, temperature and GPU frequency ones when the layout lacks them.
     */
    public lib3c_multi_graph_view cpuLoadGraph;
    public lib3c_multi_graph_view cpuTempsGraph;
    public lib3c_multi_graph_view cpuFreqGraph;
    public lib3c_multi_graph_view gpuLoadGraph;
    public lib3c_multi_graph_view gpuFreqGraph;
    public lib3c_multi_graph_view gpuTempsGraph;

    public TextView cpuLoadText;
    public TextView cpuFreqText;
    public TextView cpuTempText;
    public TextView gpuLoadText;
    public TextView gpuFreqText;
    public TextView gpuTempText;

    // Housekeeping
    public CpuManager cpuInfo;
    public GpuControl gpuInfo;

    /**
     * Read from preferences in onCreateView before the layout is inflated.
     */
    public int cpuCoreCount = 0;
    // cores shown in the per-core graphs
    public int maxCores;
    /**
     * Generation counter for bindViews: each call takes the next number, and a probe result is
     * applied only if no newer call has started since.
     */
    private int bindCount;
    /**
     * Remembers which toolbar item opened the context menu, so onCreateContextMenu can pick
     * between the view-mode and the timed-refresh choices.
     */
    public int contextMenuId;

    // Refresh timer
    public long refreshUntil = 0L;
    public Timer refreshTimer;

    /**
     * Availability flags written by the background probe in bindViews; they stay false until it
     * finishes, so an early menu build hides the view-mode item.
     */
    public boolean hasCpuFreq;
    public boolean hasCpuTemp;
    public boolean hasCpuLoad;
    public boolean hasGpuFreq;
    public boolean hasGpuTemp;
    public boolean hasGpuLoad;

    /**
     * Latest readings shown by onTick: temperatures in tenths of a degree, loads scaled by 100,
     * and gpuFrequency divided by 1000 before formatting.
     */
    public int cpuTemperature;
    public int cpuLoad;
    public int gpuLoad;
    public int gpuFrequency;
    public int gpuTemperature;
    public int gpuAverageFrequency;
    public int cpuAverageFrequency;

    /**
     * Each row holds an image view id followed by two drawable ids, handed to the base class
     * through getExtraColumns.
     */
    public final int[][] iconTable =
            {
                    {R.id.iv_times, R.drawable.ic_action_data_usage, R.drawable.ic_action_data_usage_light},
                    {R.id.iv_cpu, R.drawable.holo_cpu, R.drawable.holo_cpu_light},
                    {R.id.iv_gpu_load, R.drawable.holo_cpu, R.drawable.holo_cpu_light},
                    {R.id.iv_gpu_freq, R.drawable.holo_cpu, R.drawable.holo_cpu_light},
                    {R.id.iv_freq, R.drawable.ic_action_data_usage, R.drawable.ic_action_data_usage_light},
                    {R.id.iv_thermal, R.drawable.ic_temp, R.drawable.ic_temp_light},
            };

    @Override
    public int[][] getExtraColumns() {
        return iconTable;
    }

    /**
     * Stops any timer left from an earlier showing before the base class runs, then starts a fresh
     * MaxCoresTask, so only one refresh loop exists at a time.
     */
    @Override
    public void onShown2() {
        invalidateMenu();

        // Not refreshed ?
        stopRefreshTimer();

        super.onShown2();
        Log.w("3c.app.cpu", "auto-refresh summary view");
        new MaxCoresTask(this).execute(new Void[0]);
    }

    @Override
    public void onHidden2() {
        // A timer is stopped only when no deadline is armed or the deadline has passed; for
        // example, hiding 30 s after choosing the one-minute refresh keeps the loop running.
        super.onHidden2();

        // Keep refreshing while a timed refresh is still running
        if (refreshUntil == 0 || refreshUntil <= new Date().getTime()) {
            // Reset
            if (refreshUntil != 0) {
                // Clearing an expired deadline also rebuilds the menu so the play icon returns to
                // its idle state.
                refreshUntil = 0;
                invalidateMenu();
            }
            stopRefreshTimer();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Each view-mode item saves its choice under cpu_gfx, which bindViews reads back with
        // "load" as the default, and applies it at once.
        if (menuId == R.id.menu_cpu) {
            Prefs.putString("cpu_gfx", "cpu");
            applyViewMode("cpu");
            return true;
        } else if (menuId == R.id.menu_gpu) {
            Prefs.putString("cpu_gfx", "gpu");
            applyViewMode("gpu");
            return true;
        } else if (menuId == R.id.menu_load) {
            Prefs.putString("cpu_gfx", "load");
            applyViewMode("load");
            return true;
        } else if (menuId == R.id.menu_freq) {
            Prefs.putString("cpu_gfx", "freq");
            applyViewMode("freq");
            return true;
        } else if (menuId == R.id.menu_temp) {
            Prefs.putString("cpu_gfx", "temp");
            applyViewMode("temp");
            return true;
        } else if (menuId == R.id.menu_all) {
            Prefs.putString("cpu_gfx", "all");
            applyViewMode("all");
            return true;
        } else if (menuId == R.id.menu_one) {
            // Arms a timed refresh for 60 000 ms (one minute); the two- and five-minute items
            // below use 120 000 and 300 000. The menu is rebuilt so the play icon changes.
            refreshUntil = new Date().getTime() + 60000L;
            invalidateMenu();
            return true;
        } else if (menuId == R.id.menu_two) {
            refreshUntil = new Date().getTime() + 120000L;
            invalidateMenu();
            return true;
        } else if (menuId == R.id.menu_five) {
            refreshUntil = new Date().getTime() + 300000L;
            invalidateMenu();
            return true;
        } else if (menuId == R.id.menu_recorder) {
            // Redirect or offer to install
            Activity act = getActivity();
            // The activity class is used directly when it can be loaded in this process; otherwise
            // the intent points at the same class name inside the separate package named by
            // PackageNames.trPackage.
            Intent recorder = new Intent("lib3c.recorder");
            try {
                recorder.setClass(act, Class.forName("lib3c.app.task_recorder.activities.recordings_list"));
            } catch (ClassNotFoundException e) {
                recorder.setClassName(PackageNames.trPackage, "lib3c.app.task_recorder.activities.recordings_list");
            }
            try {
                // Any failure to start, such as the package not being installed, shows a
                // confirmation dialog that offers the install instead.
                act.startActivity(recorder);
            } catch (Exception e) {
                new ConfirmDialog(act, act.getString(R.string.text_install_feature, "3C Task Recorder"),
                        new InstallAction(act, 1), true, false);
            }
            return true;
        } else {
            return super.onMenuItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicking the frequency panel or the frequency grid swaps between the two views rather
        // than resizing.
        if (id == R.id.ll_freq_details || id == R.id.tl_freqs) {
            toggleStandardGraphs();
        } else if (id == R.id.ll_load_details) {
            // A panel whose weight is exactly 1 is animated with expand true, which drives its
            // weight down toward 0; any other weight animates it back up to 1. See animateDetails.
            animateDetails(loadDetails, ((LinearLayout.LayoutParams) loadDetails.getLayoutParams()).weight == 1);
        } else if (id == R.id.ll_gpu_load_details) {
            animateDetails(gpuLoadDetails, ((LinearLayout.LayoutParams) gpuLoadDetails.getLayoutParams()).weight == 1);
        } else if (id == R.id.ll_gpu_freq_details) {
            animateDetails(gpuFreqDetails, ((LinearLayout.LayoutParams) gpuFreqDetails.getLayoutParams()).weight == 1);
        } else if (id == R.id.ll_gpu_temp_details) {
            animateDetails(gpuTempDetails, ((LinearLayout.LayoutParams) gpuTempDetails.getLayoutParams()).weight == 1);
        } else if (id == R.id.ll_temp_details) {
            // This is the only branch that checks for null, because the probe in bindViews clears
            // tempDetails when the CPU reports no temperature.
            if (tempDetails != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tempDetails.getLayoutParams();
                animateDetails(tempDetails, params != null && params.weight == 1);
            }
        }
    }

    /**
     * The steps run in this order: the old timer is stopped before the views are replaced, the
     * layout is re-inflated, bindViews rebinds the fields to the new views and re-probes, and the
     * loop restarts only while the fragment is visible.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Stop refresh
        stopRefreshTimer();

        // Reset UI
        super.onConfigurationChanged(newConfig);

        // Now use the correct layout
        updateView2(R.layout.cpu_graphics);

        // Then fix the graphics
        bindViews();

        // Restart loop
        if (visible) {
            Log.w("3c.app.cpu", "auto-refresh summary view");
            new MaxCoresTask(this).execute(new Void[0]);
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        Activity act = getActivity();
        if (act == null)
            return;
        // onOptionsItemSelected sets contextMenuId just before it shows the menu, so the choice
        // here matches the toolbar item that was tapped.
        if (contextMenuId == R.id.menu_gfx) {
            act.getMenuInflater().inflate(R.menu.menu_gfx_choice, menu);
        } else if (contextMenuId == R.id.menu_play) {
            act.getMenuInflater().inflate(R.menu.menu_play_choice, menu);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_graphics, menu);
        // Remove unavailable options
        if (!hasCpuLoad || !hasGpuLoad || DialogFactory.isLargeScreen(getAppContext())) {
            menu.removeItem(R.id.menu_gfx);
        }
        // Set play state
        if (refreshUntil != 0) {
            Drawable draw = DrawableHelper.loadDrawable(getAppContext(), R.drawable.device_access_location_found);
            if (draw != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                draw.setTint(-65536);
                menu.findItem(R.id.menu_play).setIcon(draw);
            } else {
                menu.findItem(R.id.menu_play).setIcon(Prefs.isLightTheme() ? R.drawable.av_play_outline_light : R.drawable.av_play_outline);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get cores count
        cpuCoreCount = Prefs.getCoreCount(getAppContext());

        setView2(inflater, container, R.layout.cpu_graphics);

        // Set metadata of series
        cpuLoadSeries.label = "";
        cpuLoadSeries.color = 1;
        cpuFreqSeries.label = "";
        cpuFreqSeries.color = -16;
        cpuTempSeries.label = "";
        cpuTempSeries.color = -64;
        gpuLoadSeries.label = "";
        gpuLoadSeries.color = 1;
        gpuFreqSeries.label = "";
        gpuFreqSeries.color = -16;
        gpuTempSeries.label = "";
        gpuTempSeries.color = -64;

        bindViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.w("3c.app.cpu", "refresh destroy summary fragment");
        // Clearing the deadline here means no later onHidden2 check treats a timed refresh as
        // still running.
        refreshUntil = 0;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.w("3c.app.cpu", "Grid view received on click from " + position + " / " + id + " / " + view);
        toggleStandardGraphs();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Tapping play while a timed refresh is armed cancels it. Otherwise the tapped id is
        // stored and a context menu is shown from rootView for the user to choose.
        if (id == R.id.menu_gfx || id == R.id.menu_play) {
            if (id == R.id.menu_play && refreshUntil != 0) {
                refreshUntil = 0;
                invalidateMenu();
            } else {
                contextMenuId = id;
                registerForContextMenu(rootView);
                rootView.showContextMenu();
            }
        } else if (id == R.id.menu_share) {
            // Writes the CSV on a background task. onPostExecute then shares it, or shows a
            // failure message if any write threw.
            new BackgroundTask2(10) {
                FileItem2 file;
                boolean success = true;
                Context context = getAppContext();

                {
                    new ArrayList<>();
                }

                @Override
                public Object doInBackground(Object[] objects) {
                    // The file is cache/cpu_gpu.csv under the app data path, and missing parent
                    // folders are created first.
                    file = PathFiles.fromPath(Prefs.getDataPath(context) + "/cache/cpu_gpu.csv");
                    file.getParentFile().mkdirs();
                    try {
                        BufferedOutputStream fo = new BufferedOutputStream(file.getOutputStream());
                        // The header names only the columns whose hardware was detected, in a
                        // fixed order: CPU load, frequency and temperature, then the same three
                        // for the GPU, then one column per core. Each name ends with a semicolon.
                        if (hasCpuLoad) {
                            String cpuLoadBytes = "CPU %;";
                            fo.write(cpuLoadBytes.getBytes());
                        }
                        if (hasCpuFreq) {
                            String cpuFreqBytes = "CPU Hz;";
                            fo.write(cpuFreqBytes.getBytes());
                        }
                        if (hasCpuTemp) {
                            String cpuFreqBytes = "CPU C;";
                            fo.write(cpuFreqBytes.getBytes());
                        }
                        if (hasGpuLoad) {
                            String gpuLoadBytes = "GPU %;";
                            fo.write(gpuLoadBytes.getBytes());
                        }
                        if (hasGpuFreq) {
                            String gpuFreqBytes = "GPU Hz;";
                            fo.write(gpuFreqBytes.getBytes());
                        }
                        if (hasGpuTemp) {
                            String gpuFreqBytes = "GPU C;";
                            fo.write(gpuFreqBytes.getBytes());
                        }
                        for (int i = 0; i < coreFreqSeries.size(); i++) {
                            String coreBytes = "Core " + (i + 1) + " Hz;";
                            fo.write(coreBytes.getBytes());
                        }
                        fo.write("\r\n".getBytes());
                        // There is one row per sample in cpuLoadSeries, and every other present
                        // series is read at the same index, so each must hold at least as many
                        // values. For example, with two cores and only CPU load detected, a row
                        // reads "45;1200;1800;" followed by CRLF.
                        for (int i = 0; i < cpuLoadSeries.values.size(); i++) {
                            if (hasCpuLoad) {
                                // Integer division drops the last two digits, so a stored 4567 is
                                // written as 45. Frequency columns are written as stored.
                                int value = cpuLoadSeries.values.get(i) / 100;
                                String cpuLoadByte = String.valueOf(value);
                                fo.write(cpuLoadByte.getBytes());
                                fo.write(";".getBytes());
                            }
                            if (hasCpuFreq) {
                                String cpuFreqBytes = String.valueOf(cpuFreqSeries.values.get(i));
                                fo.write(cpuFreqBytes.getBytes());
                                fo.write(";".getBytes());
                            }
                            if (hasCpuTemp) {
                                // Temperatures are also divided by 100, so a stored 4567 is
                                // written as 45; GPU load below uses the same scaling.
                                int value = cpuTempSeries.values.get(i) / 100;
                                String cpuFreqBytes = String.valueOf(value);
                                fo.write(cpuFreqBytes.getBytes());
                                fo.write(";".getBytes());
                            }
                            if (hasGpuLoad) {
                                String gpuLoadByte = String.valueOf(gpuLoadSeries.values.get(i) / 100);
                                fo.write(gpuLoadByte.getBytes());
                                fo.write(";".getBytes());
                            }
                            if (hasGpuFreq) {
                                String gpuFreqBytes = String.valueOf(gpuFreqSeries.values.get(i));
                                fo.write(gpuFreqBytes.getBytes());
                                fo.write(";".getBytes());
                            }
                            if (hasGpuTemp) {
                                int value = gpuTempSeries.values.get(i) / 100;
                                String gpuFreqBytes = String.valueOf(value);
                                fo.write(gpuFreqBytes.getBytes());
                                fo.write(";".getBytes());
                            }
                            for (int j = 0; j < coreFreqSeries.size(); j++) {
                                String coreFreqBytes = String.valueOf(coreFreqSeries.get(j).values.get(i));
                                fo.write(coreFreqBytes.getBytes());
                                fo.write(";".getBytes());
                            }
                            fo.write("\r\n".getBytes());
                        }
                        fo.close();
                    } catch (Exception e) {
                        Log.e("3c.app.cpu", "Failed to create temp csv file", e);
                        success = false;
                        return null;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    if (success) {
                        // Share the CSV file
                        Fragment fragment = CpuGpuSummaryFragment.this;
                        // The stream extra carries the file's Uri, and the MIME type depends only
                        // on whether that Uri is null.
                        Uri uri = file.getUri();
                        Intent intent = new Intent("android.intent.action.SEND");
                        if (uri != null) {
                            intent.setType("application/zip");
                        } else {
                            intent.setType("text/plain");
                        }
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.putExtra("android.intent.extra.SUBJECT",
                                fragment.getString(R.string.text_share_using, fragment.getString(R.string.app_name)));
                        // The chooser is started with request code 10213 on this fragment.
                        fragment.startActivityForResult(Intent.createChooser(intent,
                                fragment.getString(R.string.text_share_with)), 10213);
                    } else
                        MessageUtil.showMessage(CpuGpuSummaryFragment.this, R.string.text_op_failed, false);
                }
            }.execute(new Void[0]);
        }
        // Every item, including those handled above, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getLabel() {
        return "https://help.example/android/?q=node/2758";
    }

    /**
     * Must run after rootView is inflated. It rebinds every view field, attaches this fragment as
     * click listener, and starts a probe whose result is applied only if this is still the latest
     * call.
     */
    public final void bindViews() {
        // Bind texts
        cpuLoadText = rootView.findViewById(R.id.cpu_load);
        cpuTempText = rootView.findViewById(R.id.cpu_temp);
        cpuFreqText = rootView.findViewById(R.id.cpu_freq);
        gpuLoadText = rootView.findViewById(R.id.gpu_load);
        gpuFreqText = rootView.findViewById(R.id.gpu_freq);
        gpuTempText = rootView.findViewById(R.id.gpu_temp);

        // Bind graph views
        cpuLoadGraph = rootView.findViewById(R.id.gfx_load);
        cpuTempsGraph = rootView.findViewById(R.id.gfx_temps);
        cpuFreqGraph = rootView.findViewById(R.id.gfx_freq);
        gpuLoadGraph = rootView.findViewById(R.id.gfx_gpu_load);
        gpuFreqGraph = rootView.findViewById(R.id.gfx_gpu_freq);
        gpuTempsGraph = rootView.findViewById(R.id.gfx_gpu_temps);

        loadDetails = rootView.findViewById(R.id.ll_load_details);
        tempDetails = rootView.findViewById(R.id.ll_temp_details);
        freqDetails = rootView.findViewById(R.id.ll_freq_details);
        gpuLoadDetails = rootView.findViewById(R.id.ll_gpu_load_details);
        gpuFreqDetails = rootView.findViewById(R.id.ll_gpu_freq_details);
        gpuTempDetails = rootView.findViewById(R.id.ll_gpu_temp_details);

        freqDetails.setOnClickListener(this);
        tempDetails.setOnClickListener(this);
        loadDetails.setOnClickListener(this);
        gpuLoadDetails.setOnClickListener(this);
        gpuFreqDetails.setOnClickListener(this);
        gpuTempDetails.setOnClickListener(this);

        freqsLayout = rootView.findViewById(R.id.tl_freqs);
        freqsLayout.setOnClickListener(this);

        // Taking the generation number before the task starts lets onPostExecute tell whether a
        // later call, such as one after a rotation, has replaced these views.
        final int bindId = ++bindCount;
        new BackgroundTask2(10) {
            @Override
            public Object doInBackground(Object[] params) {
                // Get available information
                if (cpuInfo == null)
                    cpuInfo = new CpuManager(getAppContext());
                if (gpuInfo == null)
                    gpuInfo = new GpuControl(getAppContext());
                // Each flag comes from a single reading: a GPU counts as present if detection
                // succeeds, and frequency or temperature support if the first value read is
                // positive.
                hasGpuLoad = gpuInfo.detectGpus();
                hasGpuFreq = gpuInfo.getGpuFrequency() > 0;
                hasGpuTemp = gpuInfo.getGpuTemperature() > 0;
                hasCpuTemp = CpuManager.isTemperatureSupported(getAppContext());
                hasCpuFreq = cpuInfo.readCpuFileValue(0) > 0;
                hasCpuLoad = cpuInfo.hasCpuLoad();

                // Refresh menu
                invalidateMenu();

                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // A later bindViews has bound new views; its own probe handles them.
                if (bindId != bindCount)
                    return;
                // Hide missing GPUs
                if (!hasCpuTemp) {
                    cpuTempText.setText(R.string.text_n_a);
                    tempDetails.setVisibility(View.GONE);
                    tempDetails = null;
                }
                if (!hasGpuLoad) {
                    gpuLoadDetails.setVisibility(View.GONE);
                    gpuLoadDetails = null;
                    gpuFreqDetails.setVisibility(View.GONE);
                    gpuFreqDetails = null;
                    gpuTempDetails.setVisibility(View.GONE);
                    gpuTempDetails = null;
                } else {
                    // Frequency and temperature panels are checked separately only when a GPU was
                    // found; without one, all three GPU panels were removed above.
                    if (!hasGpuFreq) {
                        gpuFreqDetails.setVisibility(View.GONE);
                        gpuFreqDetails = null;
                    }
                    if (!hasGpuTemp) {
                        gpuTempDetails.setVisibility(View.GONE);
                        gpuTempDetails = null;
                    }
                }
                if (!hasCpuLoad) {
                    loadDetails.setVisibility(View.GONE);
                }
                if (!hasCpuFreq) {
                    freqDetails.setVisibility(View.GONE);
                }
                // When none of the four checks succeeds, the whole graph area is replaced by the
                // no-data view.
                if (!hasCpuTemp && !hasGpuLoad && !hasCpuLoad && !hasCpuFreq) {

                    rootView.findViewById(R.id.standard_graphs).setVisibility(View.GONE);
                    rootView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }

                // Apply general mode
                String view_mode = Prefs.getString("cpu_gfx", "load");
                if (hasCpuLoad && hasGpuLoad && !DialogFactory.isLargeScreen(getAppContext()))
                    applyViewMode(view_mode);

                // Each panel gets a minimum of about 30% of the screen in each direction; for
                // example, a 1080 × 1920 px display gives 324 × 576 px.
                int size = (int) (getAppContext().getResources().getDisplayMetrics().heightPixels / 3.33f);
                int wsize = (int) (getAppContext().getResources().getDisplayMetrics().widthPixels / 3.33f);

                // freqDetails is used without a null check, since this method never clears it.
                freqDetails.setMinimumHeight(size);
                freqDetails.setMinimumWidth(wsize);
                if (tempDetails != null) {
                    tempDetails.setMinimumHeight(size);
                    tempDetails.setMinimumWidth(wsize);
                }
                if (loadDetails != null) {
                    loadDetails.setMinimumHeight(size);
                    loadDetails.setMinimumWidth(wsize);
                }
                if (gpuLoadDetails != null) {
                    gpuLoadDetails.setMinimumHeight(size);
                    gpuLoadDetails.setMinimumWidth(wsize);
                }
                if (gpuFreqDetails != null) {
                    gpuFreqDetails.setMinimumHeight(size);
                    gpuFreqDetails.setMinimumWidth(wsize);
                }
                if (gpuTempDetails != null) {
                    gpuTempDetails.setMinimumHeight(size);
                    gpuTempDetails.setMinimumWidth(wsize);
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * Sets each panel's visibility and header text for the named mode. Panels cleared by the probe
     * are skipped, and an unknown mode changes nothing.
     */
    public final void applyViewMode(String view_mode) {
        Log.w("3c.app.cpu", "Switching CPU/GPU view to " + view_mode);

        // A null mode throws here instead of reaching the string switch.
        Objects.requireNonNull(view_mode);
        switch (view_mode) {
            // "cpu" and "gpu" each show one side's three panels with their own headers. "all"
            // shows both sides, labelling the load headers CPU and GPU. "temp", "freq" and "load"
            // show only that reading for both sides.
            case "cpu":
                if (loadDetails != null) {
                    loadDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_load)).setText(R.string.text_load);
                }
                if (tempDetails != null) {
                    tempDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_temp)).setText(R.string.text_cpu_temp);
                }
                if (freqDetails != null) {
                    freqDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_freq)).setText(R.string.text_cpu_freq);
                }
                if (gpuLoadDetails != null)
                    gpuLoadDetails.setVisibility(View.GONE);
                if (gpuFreqDetails != null) gpuFreqDetails
                        .setVisibility(View.GONE);
                if (gpuTempDetails != null)
                    gpuTempDetails.setVisibility(View.GONE);
                break;
            case "gpu":
                if (loadDetails != null)
                    loadDetails.setVisibility(View.GONE);
                if (tempDetails != null) {
                    tempDetails.setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_temp)).setText(R.string.text_cpu_temp);
                }
                if (freqDetails != null)
                    freqDetails.setVisibility(View.GONE);
                if (gpuLoadDetails != null) {
                    gpuLoadDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_load)).setText(R.string.text_load);
                }
                if (gpuTempDetails != null) {
                    gpuTempDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_temp)).setText(R.string.text_cpu_temp);
                }
                if (gpuFreqDetails != null) {
                    gpuFreqDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_freq)).setText(R.string.text_cpu_freq);
                }
                break;
            case "all":
                if (loadDetails != null) {
                    loadDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_load)).setText(R.string.text_cpu);
                }
                if (tempDetails != null) {
                    tempDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_temp)).setText(R.string.text_cpu_temp);
                }
                if (freqDetails != null) {
                    freqDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_freq)).setText(R.string.text_cpu_freq);
                }
                if (gpuLoadDetails != null) {
                    gpuLoadDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_load)).setText(R.string.text_gpu);
                }
                if (gpuTempDetails != null) {
                    gpuTempDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_temp)).setText(R.string.text_cpu_temp);
                }
                if (gpuFreqDetails != null) {
                    gpuFreqDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_freq)).setText(R.string.text_cpu_freq);
                }
                break;
            case "temp":
                if (loadDetails != null)
                    loadDetails.setVisibility(View.GONE);
                if (tempDetails != null) {
                    tempDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_temp)).setText(R.string.text_cpu);
                }
                if (freqDetails != null)
                    freqDetails.setVisibility(View.GONE);
                if (gpuLoadDetails != null)
                    gpuLoadDetails.setVisibility(View.GONE);
                if (gpuFreqDetails != null)
                    gpuFreqDetails.setVisibility(View.GONE);
                if (gpuTempDetails != null) {
                    gpuTempDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_temp)).setText(R.string.text_gpu);
                }
                break;
            case "freq":
                if (loadDetails != null)
                    loadDetails.setVisibility(View.GONE);
                if (tempDetails != null)
                    tempDetails.setVisibility(View.GONE);
                if (freqDetails != null) {
                    freqDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_freq)).setText(R.string.text_cpu);
                }
                if (gpuLoadDetails != null)
                    gpuLoadDetails.setVisibility(View.GONE);
                if (gpuFreqDetails != null) {
                    gpuFreqDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_freq)).setText(R.string.text_gpu);
                }
                if (gpuTempDetails != null)
                    gpuTempDetails.setVisibility(View.GONE);
                break;
            case "load":
                if (loadDetails != null) {
                    loadDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_cpu_load)).setText(R.string.text_cpu);
                }
                if (tempDetails != null)
                    tempDetails.setVisibility(View.GONE);
                if (freqDetails != null)
                    freqDetails.setVisibility(View.GONE);
                if (gpuLoadDetails != null) {
                    gpuLoadDetails.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.text_gpu_load)).setText(R.string.text_gpu);
                }
                if (gpuFreqDetails != null)
                    gpuFreqDetails.setVisibility(View.GONE);
                if (gpuTempDetails != null)
                    gpuTempDetails.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the readings of the last sample and the graphs from since (ms).
     */
    @Override
    public void onTick(long since) {
        // Returns before touching any view once the hosting activity is gone.
        if (isActivityGone())
            return;
        Date start = new Date(since);
        cpuFreqText.setText(FormatUtils.formatFrequency(cpuAverageFrequency));
        cpuLoadText.setText(FormatUtils.formatPercent(cpuLoad));
        // temperatures in tenths of a degree
        if (hasCpuTemp)
            cpuTempText.setText(Prefs.formatTemperature(getAppContext(), cpuTemperature / 10.0F));
        gpuLoadText.setText(FormatUtils.formatPercent(gpuLoad));
        // Only the GPU frequency is divided by 1000 before formatting; the CPU average is
        // formatted as stored.
        gpuFreqText.setText(FormatUtils.formatFrequency(gpuFrequency / 1000));
        gpuTempText.setText(Prefs.formatTemperature(getAppContext(), gpuTemperature / 10.0F));

        // loads are stored multiplied by 100
        lib3c_multi_graph_view[] loadGraphs = {cpuLoadGraph, gpuLoadGraph};
        GraphSeries[] loads = {cpuLoadSeries, gpuLoadSeries};
        for (int i = 0; i < 2; i++) {
            if (loadGraphs[i] == null) continue;
            // With loads scaled by 100, full load is 10 000; the range is fixed at 0 to 9999
            // rather than scaled to the data.
            loadGraphs[i].setMinMax(0, 9999);
            loadGraphs[i].setData(loads[i], true, 1, 300, "", start);
            loadGraphs[i].setPercentMode();
        }
        lib3c_multi_graph_view[] tempGraphs = {cpuTempsGraph, gpuTempsGraph};
        GraphSeries[] temps = {cpuTempSeries, gpuTempSeries};
        for (int i = 0; i < 2; i++) {
            if (tempGraphs[i] == null) continue;
            tempGraphs[i].setData(temps[i], true, 1, 300, "", start);
            tempGraphs[i].setTemperatureMode();
        }
        // the CPU range runs from the first step of the first cluster to the last of the last
        if (CpuManager.cpuIds == null)
            cpuInfo.loadFrequencies();
        int[][] tables = CpuManager.cpuFreqTables;
        // Example: tables {{300, 600}, {800, 1500, 2000}} give a range of 300 to 2000; empty
        // tables leave the graph's range unchanged.
        if (tables.length > 0 && tables[0].length > 0)
            cpuFreqGraph.setMinMax(tables[0][0], tables[tables.length - 1][tables[tables.length - 1].length - 1]);
        cpuFreqGraph.setFrequencyMode();
        cpuFreqGraph.setData(cpuFreqSeries, true, 1, 300, "", start);
        if (gpuFreqGraph != null) {
            gpuFreqGraph.setFrequencyMode();
            gpuFreqGraph.setData(gpuFreqSeries, true, 1, 300, "", start);
        }
    }

    /**
     * Restarts the refresh, as when it was shown.
     */
    public final void startRefreshTimer() {
        // Stopping first keeps the timer field from being replaced while an older timer still
        // runs.
        stopRefreshTimer();
        new MaxCoresTask(this).execute(new Void[0]);
    }

    public final void stopRefreshTimer() {
        Log.w("3c.app.cpu", "stop-refresh summary view on " + refreshTimer);
        // Cancelling and clearing the field makes repeated calls harmless.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Animates the panel's LinearLayout weight over 250 ms. When expand is true the weight goes
     * from 1 toward 0, otherwise from 0 up to 1. The view's parent is laid out again on every
     * frame.
     */
    public final void animateDetails(@NonNull final View view, final boolean expand)
    {
        Log.d("3c.app.cpu", "expanding " + view + ": " + expand);
        Animation expandAnimation = new Animation() {
            public float progress = 0;

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                if (progress == 0)
                    progress = interpolatedTime;

                if (expand) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1 * (1 - interpolatedTime);
                    view.setVisibility(View.VISIBLE);
                }
                else {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1 * (interpolatedTime);
                    view.setVisibility(View.VISIBLE);
                }
                // Weight changes only take effect after a new layout pass; willChangeBounds
                // returning true tells the animation framework that sizes change.
                view.getParent().requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The weight is forced to exactly 1 at the end, because the next onClick compares
                // the weight with 1 to choose the direction.
                if (!expand) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1f ;
                }
                view.getParent().requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        expandAnimation.setDuration(250);
        view.startAnimation(expandAnimation);
    }

    public final void toggleStandardGraphs() {
        // disable details view if not allowed, one view is enough
        if (DialogFactory.isLargeScreen(getAppContext()) &&
                getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return;

        // Get view & layout
        View standardGraphs = rootView.findViewById(R.id.standard_graphs);
        LinearLayout flipper = freqsLayout;

        // Setup animation
        boolean flipping_out = (flipper.getVisibility() != View.VISIBLE);
        Animation anim = new ViewFadeAnimation(this, flipping_out, flipper, standardGraphs);
        // The fade animation and its listener both get the grid and the standard-graph container,
        // so the listener can finish the swap when the 250 ms fade ends.
        anim.setAnimationListener(new FlipAnimationListener(this, flipping_out, flipper, standardGraphs));

        // Start animation
        anim.setDuration(250);
        flipper.startAnimation(anim);
    }
}
