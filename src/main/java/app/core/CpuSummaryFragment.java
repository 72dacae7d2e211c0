/*
 * Shows a live CPU and GPU summary: uptime, load, temperature and frequency readings, plus the CPU
 * and GPU model names. bindViews looks up the text views in the inflated layout. It then starts a
 * one-shot background probe that decides which readings the device supports and hides the rows for
 * the rest. A SummaryRefreshTask starts whenever the fragment is shown or re-laid out while
 * visible. stopRefresh cancels refreshTimer first, and again when the fragment is hidden. onTick
 * only formats the values already held in the int value fields; nothing in this class assigns
 * them.
 */
package app.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Timer;

public class CpuSummaryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityRunnable.Target
{
	/**
	 * Cancelled and cleared by stopRefresh, where null means there is no timer to cancel; nothing
	 * in this class assigns it.
	 */
	public Timer refreshTimer;
	
	/** UI elements **/
	public TextView upTimeView;
	public TextView cpuLoadView;
	public TextView cpuTempView;
	public TextView cpuFreqView;
	public TextView gpuLoadView;
	public TextView gpuTempView;
	public TextView gpuFreqView;
	public View loadDetailsView;
	public View tempDetailsView;
	public View freqDetailsView;
	public View gpuLoadDetailsView;
	public View gpuTempDetailsView;
	public View gpuFreqDetailsView;

	public BootTimeInfo adapter;
	public GpuControl gpuHelper;
	public CpuManager cpuHelper;
	public int pendingRefresh;
	/**
	 * Incremented by every bindViews call, so a probe task can compare the count it captured
	 * against it and apply its results only if no newer binding has happened.
	 */
	private int bindCount;
	public int gpuLoadValue;
	public int gpuFreqValue;
	public int gpuTempValue;
	public int cpuLoadValue;
	public int cpuFreqValue;
	public int cpuTempValue;
	
	/**
	 * Each row holds an image view id followed by two drawable ids, the second being the _light
	 * resource; getExtraColumns returns the array itself.
	 */
	public int[][] iconTable = {
		{R.id.iv_times, R.drawable.ic_action_data_usage, R.drawable.ic_action_data_usage_light},
		{R.id.iv_cpu, R.drawable.holo_cpu, R.drawable.holo_cpu_light},
		{R.id.iv_gpu_load, R.drawable.holo_cpu, R.drawable.holo_cpu_light},
		{R.id.iv_gpu_freq, R.drawable.holo_cpu, R.drawable.holo_cpu_light},
		{R.id.iv_freq, R.drawable.ic_action_data_usage, R.drawable.ic_action_data_usage_light},
		{R.id.iv_thermal, R.drawable.ic_temp, R.drawable.ic_temp_light}
	};
	
	@Override
	public int[][] getExtraColumns() {
		return iconTable;
	}

	@Override
	public void onHidden2() {
		super.onHidden2();
		// Cancel the timer while hidden so no updates are pushed into views that are off screen.
		stopRefresh();
	}

	@Override
	public void onShown2() {
		// stop background refresh
		this.stopRefresh();
		super.onShown2();
		// start refresh background task
		Log.w("3c.app.cpu", "auto-refresh summary view");
		// A new task is created on every showing; stopRefresh ran first, so a timer left from an
		// earlier showing cannot run alongside it.
		final SummaryRefreshTask task = new SummaryRefreshTask(this);
		task.execute(new Void[0]);
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Log.w("3c.app.cpu", "Grid view received on click from " + position + " / " + id + " / " + view);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onConfigurationChanged(@NonNull final Configuration newConfig) {
		this.stopRefresh();
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again for the new configuration, so every view field must be
		// looked up again.
		this.updateView2(R.layout.cpu_summary);
		// bindViews also bumps bindCount, which makes a probe still running for the old layout
		// drop its results.
		this.bindViews();
		// start refresh background task
		if (this.visible) {
			Log.w("3c.app.cpu", "auto-refresh summary view");
			final SummaryRefreshTask task = new SummaryRefreshTask(this);
			task.execute(new Void[0]);
		}
	}

	/**
	 * Shows the readings of the last tick; cpuFrequency is the average core frequency.
	 */
	@Override
	public void onTick(long cpuFrequency) {
		// Readings can arrive after the activity has gone, so return before touching any view.
		if (isActivityGone())
			return;
		// The uptime is divided by 1000 before formatting; for example 90000 becomes 90.
		upTimeView.setText(FormatUtils.formatDuration(adapter.getUptime() / 1000L));
		cpuLoadView.setText(FormatUtils.formatPercent(cpuLoadValue));
		// tenths of a degree
		cpuTempView.setText(Prefs.formatTemperature(getAppContext(), cpuTempValue / 10.0f));
		// The average frequency is narrowed to int before formatting.
		cpuFreqView.setText(FormatUtils.formatFrequency((int) cpuFrequency));
		gpuLoadView.setText(FormatUtils.formatPercent(gpuLoadValue));
		// Integer division by 1000: for example 600000 becomes 600, and any value below 1000 shows
		// as 0.
		gpuFreqView.setText(FormatUtils.formatFrequency(gpuFreqValue / 1000));
	}

	/**
	 * The refresh stops once the summary is hidden or its activity is gone.
	 */
	public boolean shouldStopRefresh() {
		return !visible || isActivityGone();
	}

	public final void stopRefresh()
	{
		Log.w("3c.app.cpu", "stop-refresh summary view on " + this.refreshTimer);
		if (this.refreshTimer != null) {
			// Cleared after cancelling because a cancelled Timer can't take new tasks, and reusing
			// one would throw on schedule.
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
	}
	
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// bindViews reads rootView, so it must run after setView2.
		this.setView2(inflater, container, R.layout.cpu_summary);
		this.bindViews();
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		Log.w("3c.app.cpu", "refresh destroy summary fragment");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.w("3c.app.cpu", "refresh destroy summary view");
		super.onDestroyView();
	}

	public final void bindViews()
	{
		// Every one of these ids must exist in cpu_summary; findViewById returns null otherwise,
		// and the setOnClickListener calls below would throw for the details rows.
		this.upTimeView = this.rootView.findViewById(R.id.up_time);
		this.cpuLoadView = this.rootView.findViewById(R.id.cpu_load);
		this.cpuTempView = this.rootView.findViewById(R.id.cpu_temp);
		this.cpuFreqView = this.rootView.findViewById(R.id.cpu_freq);
		this.gpuLoadView = this.rootView.findViewById(R.id.gpu_load);
		this.gpuTempView = this.rootView.findViewById(R.id.gpu_temp);
		this.gpuFreqView = this.rootView.findViewById(R.id.gpu_freq);
		this.loadDetailsView = this.rootView.findViewById(R.id.ll_load_details);
		this.tempDetailsView = this.rootView.findViewById(R.id.ll_temp_details);
		this.freqDetailsView = this.rootView.findViewById(R.id.ll_freq_details);
		this.gpuLoadDetailsView = this.rootView.findViewById(R.id.ll_gpu_load_details);
		this.gpuFreqDetailsView = this.rootView.findViewById(R.id.ll_gpu_freq_details);
		this.gpuTempDetailsView = this.rootView.findViewById(R.id.ll_gpu_temp_details);
		this.freqDetailsView.setOnClickListener(this);
		this.tempDetailsView.setOnClickListener(this);
		this.loadDetailsView.setOnClickListener(this);
		this.gpuLoadDetailsView.setOnClickListener(this);
		this.gpuTempDetailsView.setOnClickListener(this);
		this.gpuFreqDetailsView.setOnClickListener(this);
		// Captured before the task starts, so onPostExecute can tell whether a later bindViews has
		// replaced these views.
		final int bindId = ++this.bindCount;
		final BackgroundTask2<Void, Void, Void> task;
		(task = new BackgroundTask2<Void, Void, Void>(10) {
			public boolean gpuSupported;
			public boolean gpuFreqSupported;
			public boolean gpuTempSupported;
			public boolean tempSupported;
			public boolean cpuLoadSupported;
			public boolean cpuFreqSupported;
			public String gpuModel;
			public String cpuModel;

			@Override
			public Void doInBackground(final Void... notUsed) {
				// The helpers are created lazily and kept across bindings, so a rebind reuses
				// them.
				if (CpuSummaryFragment.this.cpuHelper == null) {
					CpuSummaryFragment.this.cpuHelper = new CpuManager(CpuSummaryFragment.this.getAppContext());
				}
				if (CpuSummaryFragment.this.gpuHelper == null) {
					CpuSummaryFragment.this.gpuHelper = new GpuControl(CpuSummaryFragment.this.getAppContext());
				}
				this.gpuSupported = CpuSummaryFragment.this.gpuHelper.detectGpus();
				// Only a positive reading counts as supported; zero or a negative value marks the
				// frequency or temperature as unreadable.
				this.gpuFreqSupported = (CpuSummaryFragment.this.gpuHelper.getGpuFrequency() > 0);
				this.gpuTempSupported = (CpuSummaryFragment.this.gpuHelper.getGpuTemperature() > 0);
				this.tempSupported = CpuManager.isTemperatureSupported(CpuSummaryFragment.this.getAppContext());
				this.cpuLoadSupported = CpuSummaryFragment.this.cpuHelper.hasCpuLoad();
				// A positive value from readCpuFileValue(0) marks the CPU frequency as readable.
				this.cpuFreqSupported = (CpuSummaryFragment.this.cpuHelper.readCpuFileValue(0) > 0);
				this.gpuModel = GpuControl.getGlRenderer();
				final String[] values = PathFiles.readLines("/proc/cpuinfo");
				String cpuName = null;
				String[] split;
		         // The first line starting with Hardware or model name wins, and the text after
		         // its first colon is trimmed. For example "Hardware\t: ABC123" gives "ABC123". A
		         // line with no colon keeps the whole line, since indexOf returns -1 and the
		         // substring then starts at 0.
		         for (int length = values.length, i = 0; i < length; ++i) {
		        	 final String line = values[i];
		        	 if (line.startsWith("Hardware")) {
		        		 cpuName = line.substring(line.indexOf(":") + 1).trim();
		        		 break;
		        	 }
		        	 if (line.startsWith("model name")) {
		        		 cpuName = line.substring(line.indexOf(":") + 1).trim();
		        		 break;
		        	 }
		         }
		         // fall back on the chip id when /proc/cpuinfo names no hardware
		         if (cpuName == null) {
		        	 // When the id has several space-separated words only the first is kept, so
		        	 // "ABC 12" gives "ABC", and the uppercase chip prefix is then rewritten for
		        	 // display. A missing or empty file yields "Unknown".
		        	 final String model = PathFiles.readFirstLine("/sys/devices/system/chip-id/ap_id");
		        	 if (model != null && model.length() != 0) {
		        		 split = model.split(" ");
		        		 cpuName = ((split.length > 1) ? split[0] : model).replace("EXYNOS", "Samsung Exynos ");
		        	 }
		        	 else {
		        		 cpuName = "Unknown";
		        	 }
		         }
		         this.cpuModel = cpuName;
				Log.w("3c.app.cpu", "Got GPU ok " + this.gpuSupported + " / " + this.gpuFreqSupported + " / " + this.gpuTempSupported);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				// A probe started for an earlier binding returns here. For example, after two
				// bindViews calls bindCount is 2, so the first task, holding bindId 1, leaves the
				// current views alone.
				if (bindId != CpuSummaryFragment.this.bindCount) {
					return;
				}
				// tempDetailsView is nulled once hidden, so any code that reads it after this must
				// check for null.
				if (!this.tempSupported) {
					CpuSummaryFragment.this.cpuTempView.setText(R.string.text_n_a);
					CpuSummaryFragment.this.tempDetailsView.setVisibility(View.GONE);
					CpuSummaryFragment.this.cpuTempView.setVisibility(View.GONE);
					CpuSummaryFragment.this.tempDetailsView = null;
				}
				// With no GPU detected, all three GPU detail rows are hidden and their fields
				// nulled; frequency and temperature are judged separately only when a GPU was
				// found.
				if (!this.gpuSupported) {
					CpuSummaryFragment.this.gpuLoadDetailsView.setVisibility(View.GONE);
					CpuSummaryFragment.this.gpuLoadDetailsView = null;
					CpuSummaryFragment.this.gpuFreqDetailsView.setVisibility(View.GONE);
					CpuSummaryFragment.this.gpuFreqView.setVisibility(View.GONE);
					CpuSummaryFragment.this.gpuFreqDetailsView = null;
					CpuSummaryFragment.this.gpuTempDetailsView.setVisibility(View.GONE);
					CpuSummaryFragment.this.gpuTempDetailsView = null;
				}
				else {
					if (!this.gpuFreqSupported) {
						CpuSummaryFragment.this.gpuFreqView.setVisibility(View.GONE);
						CpuSummaryFragment.this.gpuFreqDetailsView.setVisibility(View.GONE);
						CpuSummaryFragment.this.gpuFreqDetailsView = null;
					}
					if (!this.gpuTempSupported) {
						CpuSummaryFragment.this.gpuTempView.setVisibility(View.GONE);
						CpuSummaryFragment.this.gpuTempDetailsView.setVisibility(View.GONE);
						CpuSummaryFragment.this.gpuTempDetailsView = null;
					}
				}
				// The load and frequency detail rows are hidden but their fields stay non-null.
				if (!this.cpuLoadSupported) {
					CpuSummaryFragment.this.loadDetailsView.setVisibility(View.GONE);
				}
				if (!this.cpuFreqSupported) {
					CpuSummaryFragment.this.freqDetailsView.setVisibility(View.GONE);
					CpuSummaryFragment.this.cpuFreqView.setVisibility(View.GONE);
				}
				// The model views are looked up here rather than in bindViews, straight from the
				// current rootView.
				final TextView view = CpuSummaryFragment.this.rootView.findViewById(R.id.gpu_model);
				view.setText(this.gpuModel);
				final TextView view2 = CpuSummaryFragment.this.rootView.findViewById(R.id.cpu_model);
				view2.setText(this.cpuModel);
			}
		}).execute(new Void[0]);
	}

	@Override
	public String getHelpUrl() {
		return "https://support.example/android/?q=node/2757";
	}
}
