/*
 * Gathers GPU frequency data in the background and then fills the GPU fragment's views with it.
 * doInBackground reads the minimum, maximum and current frequency and the time_in_state table,
 * then derives an "offline" share as uptime minus all table times, clamping so that no state
 * exceeds the uptime. onPostExecute sets the two frequency pickers, the usage bar and the
 * histogram, then rebuilds the time table with one row and bar per state. All results are passed
 * between the two phases through this object's fields.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib3c.lib3c;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_histogram_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;
import lib3c.ui.widgets.lib3c_usage_bar;

@SuppressWarnings("ALL")
public class GpuStateLoader extends BackgroundTask<Void, Void, Void> {
	public final GpuFragment4 host;
	/**
	 * One value per two-field line of time_in_state, each divided by 1000, in file order; this
	 * order must match the frequencies array.
	 */
	public long[] times;
	/**
	 * Index 0 holds the remaining uptime shown as offline; index i+1 repeats times[i].
	 */
	public long[] stateTimes;
	public int[] frequencies;
	public int minFreq;
	public int maxFreq;
	public int currentFreq;
	/**
	 * Sum of stateTimes. Both branches below leave it equal to the uptime reading.
	 */
	public long totalTime;

	public GpuStateLoader(GpuFragment4 host) {
		super(10);
		this.host = host;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Void doInBackground(Void... params) {
		BootTimeInfo btime = new BootTimeInfo();

		minFreq = host.model.getMinFrequency();
		maxFreq = host.model.getMaxFrequency();
		currentFreq = PathFiles.readInt("/sys/devices/system/gpu/current_freq");
		frequencies = host.model.getAvailableFrequencies();

		// read table
		List<Long> array = new ArrayList<>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/sys/devices/system/gpu/time_in_state"), 20);
			String line;
			while ((line = reader.readLine()) != null) {
				String[] space = line.split("[ \t]+");
				if (space.length == 2) {
					try {
						// Only lines with exactly two fields count, and the second field is kept
						// divided by 1000. An unparsable value is stored as 0 so later entries
						// keep their positions against the frequency list.
						array.add(Long.parseLong(space[1]) / 1000L);
					} catch (NumberFormatException ignored) {
						array.add(0L);
					}
				}
			}
			reader.close();

			times = new long[array.size()];
			long totalTimes = 0;
			for (int i=0; i<times.length; i++) {
				times[i] = array.get(i);
				totalTimes += times[i];
			}
			// reset the table when no time was recorded
			if (totalTimes == 0) {
				lib3c.writeFile("1", "/sys/devices/system/gpu/time_in_state", false);
			}
		}
		catch (IOException e) {
			Log.e("3c.control", "Cannot load gpu time table");
			times = new long[0];
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {}
			}
		}
		
		// With an uptime of 1000 and times [300, 200], the loop leaves 500, so stateTimes becomes
		// [500, 300, 200].
		stateTimes = new long[times.length+1];
		// get uptime
		long time = btime.getUptime();
		for (int i=0; i<times.length; i++) {
			time -= times[i];
			stateTimes[i+1] = times[i];
		}
		stateTimes[0] = time;
		
		// state times cannot exceed the uptime
		if (time < 0) {
			for (int i=0; i<times.length; i++) {
				if (time >= 0) break;
				if (-time > times[i]) {
					time += times[i];
					times[i] = 0;
					stateTimes[i+1] = 0;
				}
				else {
					times[i] += time;
					stateTimes[i+1] += time;
					time = 0;
				}
			}
			stateTimes[0] = time;
		}
		
		for (int i=0; i<stateTimes.length; i++)
			totalTime += stateTimes[i];

		// The task removes itself from the host's list once its data is ready.
		host.runningTasks.remove(this);

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		// Views are touched only while the fragment's activity still exists.
		if (!host.isActivityGone()) {

			lib3c_frequency minF = host.rootView.findViewById(R.id.gpu_min_freq);
			// A frequency list already on the widget is kept; the loaded list is used only when it
			// has none.
			if (minF.getFrequencies() == null || minF.getFrequencies().length < 1) {
				minF.setFrequencies(frequencies);
			}
			minF.setFrequency(minFreq);
			// The second argument selects which limit the listener changes: 0 for the minimum
			// picker, 1 for the maximum.
			minF.setOnFrequencyChangedBackground(new FrequencyChangeListener2(this, 0));

			lib3c_frequency maxF = host.rootView.findViewById(R.id.gpu_max_freq);
			if (maxF.getFrequencies() == null || maxF.getFrequencies().length < 1) {
				maxF.setFrequencies(frequencies);
			}
			maxF.setFrequency(maxFreq);
			maxF.setOnFrequencyChangedBackground(new FrequencyChangeListener2(this, 1));

			lib3c_usage_bar freqBar = host.rootView.findViewById(R.id.gpu_freq_bar);
			// Percent of the current frequency within the available range. For [100, 200, 400] and
			// a current value of 300, this gives 200*100/300 = 66. The guard skips an empty list
			// or a range of zero width, which would divide by zero.
			if (frequencies.length > 0 && frequencies[frequencies.length-1] != frequencies[0]) {
				int usage = (currentFreq - frequencies[0]) * 100 / (frequencies[frequencies.length-1] - frequencies[0]);
				String freq = FormatUtils.formatFrequency(currentFreq * 1000);
				freqBar.setPercent(usage, freq);
			}

			lib3c_histogram_view histoView = host.rootView.findViewById(R.id.histogram);
			histoView.setGPUTimes(times, null);

			LinearLayout timeTable = host.rootView.findViewById(R.id.time_table);

			int childs = timeTable.getChildCount();
			// The first two children are kept and rows from an earlier run are removed; this
			// expects the table to hold at least two children.
			timeTable.removeViews(2, childs - 2);

			// append rows
			int count = stateTimes.length;
			Context mContext = host.getContext();
			final float scale = host.getResources().getDisplayMetrics().density;
			boolean lightColor = Prefs.isLightColors();
			for (int row = 0; row < count; row++) {
				// Add the row

				TableRow trow = new TableRow(mContext);
				TextView col = new lib3c_text_view(mContext);
				int color;
				if (row == 0) {
					col.setText(host.getString(R.string.text_offline));
				}
				else {
					// Row r shows frequencies[r-1], so the frequencies array must be at least as
					// long as times.
					col.setText(FormatUtils.formatFrequency(frequencies[row - 1] * 1000));
					color = lib3c_histogram_view.getFrequencyColor(row - 1, lightColor);
					col.setTextColor(color);

				}
				col.setGravity(Gravity.CENTER);
				trow.addView(col);

				col = new lib3c_text_view(mContext);
				col.setText(FormatUtils.formatMillis(stateTimes[row], false));
				col.setGravity(Gravity.END);
				trow.addView(col);

				col = new lib3c_text_view(mContext);
				// The share is scaled by 10000 before formatting, so 250 out of 1000 passes 2500;
				// the bar below uses a 1000 scale, giving 250.
				col.setText(FormatUtils.formatPercentFloat((stateTimes[row] * 10000) / totalTime));
				col.setGravity(Gravity.CENTER);
				trow.addView(col);
				timeTable.addView(trow);

				ProgressBar cpuBar = new lib3c_progress_bar(mContext, null);
				cpuBar.setMax(1000);
				cpuBar.setProgress((int) (1000 * stateTimes[row] / totalTime));
				// The bar height is 4 density-independent pixels converted to pixels with the
				// screen density.
				timeTable.addView(cpuBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (4.f * scale)));
			}
		}
	}
}
