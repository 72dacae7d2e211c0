/*
 * Bundles one of five deferred jobs into a single Runnable: each constructor records a kind code
 * from 0 to 4 and two untyped operands, and run casts them back according to that code. The jobs
 * are passing views to a static ViewTransition method, a date-change notification, a refresh of a
 * CPU/GPU monitor screen, running a background task and then scheduling the next, and opening the
 * first preference of a settings header fragment. Because the operands are stored as Object, each
 * kind only works with the pair its own constructor stores.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.preference.Preference;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import lib3c.ui.graphs.widgets.lib3c_multi_graph_view;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Runnable that performs one of several deferred actions, selected by its kind.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Set only by the constructors, so it always matches the operand types stored in first and
     * second.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(ViewTransition vgs, View[] views) {
        this.kind = 0;
        this.first = vgs;
        this.second = views;
    }

    public TaskRunnable(ItemListener mdph, Calendar calendar) {
        this.kind = 1;
        this.first = mdph;
        this.second = calendar;
    }

    public TaskRunnable(GraphRefresher.ChartUpdater p, Date date) {
        this.kind = 2;
        this.first = p;
        this.second = date;
    }

    public TaskRunnable(BackgroundTask.ExecutorCallback executorCallback, Runnable runnable) {
        this.kind = 3;
        this.first = executorCallback;
        this.second = runnable;
    }

    public TaskRunnable(lib3c_ui_settings onPreferenceStartFragment, lib3c_header_fragment lib3Ffragment) {
        this.kind = 4;
        this.first = onPreferenceStartFragment;
        this.second = lib3Ffragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ViewTransition.a((ViewTransition) first, (View[]) second);
                return;

            case 1:
                ItemListener mdph = (ItemListener) first;
                Calendar calendar = (Calendar) second;
                // The calendar is wrapped in a new event object on each run.
                mdph.onDateChanged(new DateChangedEvent(calendar));
                return;

            case 2:
                GraphRefresher.ChartUpdater p = (GraphRefresher.ChartUpdater) first;
                Date date = (Date) second;
                Activity activity = p.outer.fragment.getActivity();
                // Skipped when the fragment has no activity or its activity is finishing, so no
                // views of a closing screen are touched.
                if (activity == null || activity.isFinishing())
                    return;

                // Actually do the update
                p.outer.fragment.cpuFreqText.setText(FormatUtils.formatFrequency((int) p.cpuFrequency));
                p.outer.fragment.gpuLoadText.setText(FormatUtils.formatPercent(p.outer.fragment.gpuLoad));
                // The GPU frequency is divided by 1000 before formatting, so a stored 1200000 is
                // passed as 1200.
                p.outer.fragment.gpuFreqText.setText(FormatUtils.formatFrequency(p.outer.fragment.gpuFrequency / 1000));
                // Temperatures are stored in tenths of a degree: a stored 452 is passed to the
                // formatter as 45.2.
                p.outer.fragment.gpuTempText.setText(Prefs.formatTemperature(p.context, ((float) p.outer.fragment.gpuTemperature) / 10.0F));
                // The CPU temperature text is only updated when the device reports temperature
                // support; otherwise it keeps its previous text.
                if (CpuManager.isTemperatureSupported(p.context)) {
                    p.outer.fragment.cpuTempText.setText(Prefs.formatTemperature(p.context, ((float) p.outer.fragment.cpuTemperature) / 10.0F));
                }
                p.outer.fragment.cpuLoadText.setText(FormatUtils.formatPercent(p.outer.fragment.cpuLoad));

                // Setup GPU load graph
                p.outer.fragment.gpuLoadGraph.setMinMax(0, 9999);
                p.outer.fragment.gpuLoadGraph.setData(p.outer.fragment.cpuLoadSeries, true, 1, 300, "", date);
                p.outer.fragment.gpuLoadGraph.setPercentMode();

                // Setup GPU temperature graph
                lib3c_multi_graph_view _g = p.outer.fragment.gpuTempsGraph;
                // This graph and several of the graphs below can be null, so each is checked
                // before use.
                if (_g != null) {
                    _g.setData(p.outer.fragment.cpuTempSeries, true, 1, 300, "", date);
                    p.outer.fragment.gpuTempsGraph.setTemperatureMode();
                }

                // Setup frequency graphs
                CpuManager cf3 = p.outer.fragment.cpuInfo;
                Objects.requireNonNull(cf3);

                // Frequency tables are loaded on demand when the CPU id list has not been filled
                // yet, before the tables are read below.
                if (CpuManager.cpuIds == null) {
                    cf3.loadFrequencies();
                }

                // The graph range runs from the first entry of the first frequency table to the
                // last entry of the last table. For example, tables {300, 600} and {800, 1500}
                // give 300 to 1500; with no tables, the range stays 0 to 1.
                int[] minMax = {0, 1};
                if (CpuManager.cpuFreqTables.length > 0 && CpuManager.cpuFreqTables[0].length > 0) {
                    minMax[0] = CpuManager.cpuFreqTables[0][0];
                    minMax[1] = CpuManager.cpuFreqTables[CpuManager.cpuFreqTables.length - 1][CpuManager.cpuFreqTables[CpuManager.cpuFreqTables.length - 1].length - 1];
                }
                p.outer.fragment.gpuFreqGraph2.setMinMax(minMax[0], minMax[1]);
                p.outer.fragment.gpuFreqGraph2.setFrequencyMode();
                p.outer.fragment.gpuFreqGraph2.setData(p.outer.fragment.cpuFreqSeries, true, 1, 300, "", date);
                if (p.outer.fragment.gpuFreqGraph != null) {
                    p.outer.fragment.gpuFreqGraph.setFrequencyMode();
                    p.outer.fragment.gpuFreqGraph.setData(p.outer.fragment.gpuFreqSeries, true, 1, 300, "", date);
                }
                if (p.outer.fragment.cpuLoadGraph != null) {
                    p.outer.fragment.cpuLoadGraph.setMinMax(0, 9999);
                    p.outer.fragment.cpuLoadGraph.setData(p.outer.fragment.gpuLoadSeries, true, 1, 300, "", date);
                    p.outer.fragment.cpuLoadGraph.setPercentMode();
                }
                if (p.outer.fragment.gpuTempGraph != null) {
                    p.outer.fragment.gpuTempGraph.setTemperatureMode();
                    p.outer.fragment.gpuTempGraph.setData(p.outer.fragment.gpuTempSeries, true, 1, 300, "", date);
                }
                return;

            case 3:
                BackgroundTask.ExecutorCallback ec = (BackgroundTask.ExecutorCallback) first;
                Runnable runnable = (Runnable) second;
                Objects.requireNonNull(ec);
                // Any throwable from the task is logged and reported instead of propagating, and
                // scheduleNext runs in finally, so a failing task still lets the callback move on.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Log.e("3c.lib", "Failed to execute background task", e);
                    ErrorLog.logException(e, true);
                } finally {
                    ec.scheduleNext();
                }
                return;

            default:
                lib3c_ui_settings lib3Csettings = (lib3c_ui_settings) first;
                lib3c_header_fragment lib3Cfragment = (lib3c_header_fragment) second;
                boolean debug = lib3c_ui_settings.debug;

                Objects.requireNonNull(lib3Csettings);
                // Only the first preference of the screen is opened, and only when getPreference
                // returns one.
                Preference preference = lib3Cfragment.getPreferenceScreen().getPreference(0);
                if (preference != null) {
                    lib3Csettings.onPreferenceStartFragment(lib3Cfragment, preference);
                }
        }
    }
}
