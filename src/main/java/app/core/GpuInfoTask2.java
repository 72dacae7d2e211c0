/*
 * Reads GPU state in the background and then fills the GPU fragment's views with it.
 * doInBackground gathers max and min frequency, the governor list and selection from the
 * fragment's gpuModel, and load, clock and per-frequency times from fixed sysfs files, all into
 * fields. onPostExecute reads those fields to fill the governor drop-down, frequency pickers, load
 * and clock bars, histogram and time table. The pickers and drop-down are set up only on their
 * first fill, so later runs only refresh the readings.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.lib3c_app;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_histogram_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;
import lib3c.ui.widgets.lib3c_usage_bar;

public class GpuInfoTask2 extends BackgroundTask2<Void, Void, Void> {
    public final GpuFragment3 fragment;
    public int maxFrequency;
    public int minFrequency;
    public String[] governors;
    public String governor;
    public int[] frequencies;
    /**
     * Read from norm_utilization and passed unchanged to the load bar as a percent.
     */
    public int utilization;
    /**
     * In the same unit as the frequency table; it is multiplied by 1000 before formatting.
     */
    public int clock;
    /**
     * Time spent at each frequency, in reverse order of the lines in time_in_state.
     */
    public long[] times;
    /**
     * Sum of all times plus one, so the percentage divisions below never divide by zero.
     */
    public long totalTime;

    public GpuInfoTask2(GpuFragment3 fragment3) {
        super(10);
        fragment = fragment3;
    }

    @Override
    public Void doInBackground(Void... param) {
        maxFrequency = fragment.gpuModel.getMaxFrequency();
        minFrequency = fragment.gpuModel.getMinFrequency();
        // GPU load
        utilization = PathFiles.readInt("/sys/devices/11800000.mali/norm_utilization");
        clock = PathFiles.readInt("/sys/devices/11800000.mali/clock");

        // time in state
        ArrayList<Long> tmp = new ArrayList<>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/sys/devices/11800000.mali/time_in_state"), 20);
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are split on runs of spaces or tabs; only lines with exactly two fields
                // count, and the second field is the time.
                final String[] sp = line.split("[ \t]+");
                if (sp.length == 2) {
                    try {
                        // Inserting at index 0 reverses the file order; an unparsable time is kept
                        // as 0 so the positions stay aligned.
                        tmp.add(0, Long.parseLong(sp[1]));
                    } catch (NumberFormatException ignored) {
                        tmp.add(0L);
                    }
                }
            }
            in.close();
            in = null;
            int len = tmp.size();
            times = new long[len];
            for (int i = 0; i < len; i++) {
                long value = tmp.get(i);
                times[i] = value;
            }
        } catch (IOException e) {
            Log.e("3c.control", "Cannot load gpu time table");
            // If the file cannot be opened or read, the table is empty and no time rows are built.
            times = new long[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        for (long t : times) {
            totalTime += t;
        }
        totalTime += 1;

        // load frequencies
        frequencies = fragment.gpuModel.getAvailableFrequencies();

        // Get gov list
        governors = fragment.gpuModel.governors;
        int sel = fragment.gpuModel.getGovernorIndex();
        // An index past the known governors selects none.
        governor = sel < governors.length ? governors[sel] : null;

        // The task leaves the fragment's running list before the UI update runs.
        fragment.runningTasks.remove(this);
        return null;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onPostExecute(Void result) {
        // Nothing is touched if the fragment's activity went away while the task ran.
        if (fragment.isActivityGone())
            return;

        lib3c_drop_down text = fragment.rootView.findViewById(R.id.gpu_gov);
        if (governors != null && governors.length != 0) {
            text.setVisibility(View.VISIBLE);
            // Entries are set only once, so a refresh keeps the current selection and does not
            // attach the mode 0 listener again.
            if (text.getEntries() == null) {
                text.setEntries(governors);
                text.setSelected(governor);
                text.setOnItemSelectedListener(new MaliLockListener(this, 0));
            }
        } else {
            text.setVisibility(View.GONE);
        }

        lib3c_frequency freq = fragment.rootView.findViewById(R.id.gpu_max_freq);
        if (freq.getFrequencies() == null) {
            freq.setFrequencies(frequencies);
            freq.setFrequency(maxFrequency);
            int max = maxFrequency;
            // A maximum of -1 falls back to the last entry of the table.
            if (max == -1)
                max = frequencies[frequencies.length - 1];
            freq.setFrequency(max);
            freq.setOnFrequencyChangedBackground(new MaliLockListener(this, 1));
        }
        // Without root, the controls stay visible but are disabled.
        if (!lib3c_app.hasRoot) {
            text.setEnabled(false);
            freq.setEnabled(false);
        }

        freq = fragment.rootView.findViewById(R.id.gpu_min_freq);
        if (freq.getFrequencies() == null) {
            freq.setFrequencies(frequencies);
            int min = minFrequency;
            // A minimum of -1 falls back to the first entry of the table.
            if (min == -1)
                min = frequencies[0];
            freq.setFrequency(min);
            freq.setOnFrequencyChangedBackground(new MaliLockListener(this, 2));
        }
        if (!lib3c_app.hasRoot) {
            text.setEnabled(false);
            freq.setEnabled(false);
        }

        lib3c_usage_bar percent = fragment.rootView.findViewById(R.id.gpu_load_bar);
        percent.setPercent(utilization);

        percent = fragment.rootView.findViewById(R.id.gpu_freq_bar);
        if (frequencies.length > 0) {
            int diff = (frequencies[frequencies.length - 1] - frequencies[0]);
            if (diff != 0) {
                // Position of the clock between the first and last table entries: with 100 and 600
                // and a clock of 350, (350 - 100) * 100 / 500 = 50. If both ends are equal, the
                // bar is left as it was.
                int percentage = (clock - frequencies[0]) * 100 / diff;
                String freqTxt = FormatUtils.formatFrequency(clock * 1000);
                percent.setPercent(percentage, freqTxt);
            }
        }

        lib3c_histogram_view histogram = fragment.rootView.findViewById(R.id.histogram);
        histogram.setGPUTimes(times, null);

        ViewGroup viewGroup = fragment.rootView.findViewById(R.id.time_table);
        // The first two children of the table are kept, and every row and bar after them is
        // removed before the rows are rebuilt.
        viewGroup.removeViews(2, viewGroup.getChildCount() - 2);
        int nrcpus = times.length;

        Context context = fragment.getAppContext();
        float dp = fragment.getResources().getDisplayMetrics().density;
        boolean light = Prefs.isLightTheme();

        for (int i = 0; i < nrcpus; i++) {
            TableRow row = new TableRow(context);
            TextView txt = new lib3c_text_view(context);
            txt.setText(FormatUtils.formatFrequency(frequencies[i] * 1000));
            txt.setTextColor(lib3c_histogram_view.getColor(i, light));
            txt.setGravity(Gravity.CENTER);
            row.addView(txt);

            txt = new lib3c_text_view(context);
            txt.setText(FormatUtils.formatMillis(times[i], false));
            txt.setGravity(Gravity.END);
            row.addView(txt);

            txt = new lib3c_text_view(context);
            // Share in hundredths of a percent: times 300 and 700 give totalTime 1001, so the
            // first row gets 300 * 10000 / 1001 = 2997.
            txt.setText(FormatUtils.formatPercentFloat((times[i] * 10000 / totalTime)));
            txt.setGravity(Gravity.CENTER);
            row.addView(txt);

            viewGroup.addView(row);

            ProgressBar progressBar = new lib3c_progress_bar(context, null);
            progressBar.setMax(1000);
            // The bar's scale is 1000, so the same 300 out of 1001 gives progress 299.
            progressBar.setProgress((int) (times[i] * 1000 / totalTime));
            // Each bar is 4 dp tall and spans the full row width.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (4 * dp));
            viewGroup.addView(progressBar, layoutParams);
        }
    }
}
