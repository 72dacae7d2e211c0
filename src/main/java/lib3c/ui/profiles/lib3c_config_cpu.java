/*
 * Shows and edits one CPU cluster as a table of rows: its governor and its minimum and maximum
 * frequency. Getters and setters map between widget state and nullable values: 0 means no
 * frequency, and in configOnly mode an extra first governor entry means none. When control is
 * allowed, each user change is written to the device right away through the listener cast to
 * CpuController.CpuAdapter, then read back and compared; a mismatch shows an operation-failed
 * message. Frequency writes run in the widget's background callback and pass their outcome to the
 * foreground callback through freqApplied.
 */
package lib3c.ui.profiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TableLayout;

import androidx.annotation.NonNull;

import app.core.BackgroundTask2;
import app.core.CpuController;
import app.core.MessageUtil;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_state;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_label;

/**
 * A layout for displaying and configuring a CPU cluster
 * @see lib3c_drop_down 
 */
public class lib3c_config_cpu extends TableLayout implements lib3c_drop_down.OnItemSelectedListener, lib3c_frequency.OnFrequencyChangedListener, lib3c_frequency.OnFrequencyChangedBackgroundListener {
	/**
	 * This is a marker type. The callbacks cast listener to CpuController.CpuAdapter, so any other
	 * implementation throws ClassCastException once the user changes a value.
	 */
	public interface CpuConfigListener {
	}

	/**
	 * Cluster index, -1 until setCPU is called; it indexes the adapter's arrays and, through
	 * getCpuIdAt, gives the CPU id that is written to.
	 */
	public int cpu = -1;
	/**
	 * Must be set before setGovernors and setFrequencies, which read it at call time.
	 */
	public boolean configOnly = false;

	public CpuConfigListener listener;
	public lib3c_drop_down governor;
	public lib3c_frequency minFreq;
	public lib3c_frequency maxFreq;
	/**
	 * Set by onFrequencyChangedBackground to whether the read-back frequency matched;
	 * onFrequencyChanged reads it and resets it to true.
	 */
	public boolean freqApplied;
	
	public lib3c_config_cpu(Context context) {
		this(context, null);
	}

	public lib3c_config_cpu(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.cpu_cluster, this);
		
		maxFreq = (lib3c_frequency) findViewById(R.id.cpu_max_freq);
		minFreq = (lib3c_frequency) findViewById(R.id.cpu_min_freq);
		governor = (lib3c_drop_down) findViewById(R.id.cpu_governor);

		// Without control rights the widgets are disabled and no listeners are attached, so no
		// user change is written.
		if (!lib3c_state.controlAllowed) {
			maxFreq.setEnabled(false);
			minFreq.setEnabled(false);
			governor.setEnabled(false);
		} else {
			maxFreq.setOnFrequencyChanged(this);
			minFreq.setOnFrequencyChanged(this);
			maxFreq.setOnFrequencyChangedBackground(this);
			minFreq.setOnFrequencyChangedBackground(this);
			governor.setOnItemSelectedListener(this);
		}
	}

	// CPU
	
	public void setCPU(int cpu) {
		this.cpu = cpu;

		@SuppressLint("SetTextI18n") lib3c_label cpu_label = (lib3c_label) findViewById(R.id.text_cpu);
		// Shown one-based, e.g. cluster 0 reads as the CPU label followed by 1.
		cpu_label.setText(getContext().getString(R.string.text_cpu) + " " + (cpu+1));
		
	}

	public int getCPU() {
		return cpu;
	}
	
	public void setCores(@NonNull int[] coreList) {
		String text_core = getContext().getString(R.string.text_core) + " ";
		// Builds a one-based, comma-separated list, e.g. {0,1,2} gives the core label then 1,2,3,
		// with a trailing comma that the next substring removes; with an empty array it removes
		// the space after the label instead.
		for (int i : coreList)
			text_core = new StringBuilder().append(text_core).append(i + 1).append(",").toString();

		text_core = text_core.substring(0, text_core.length()-1);
		
		lib3c_label core_label = (lib3c_label) findViewById(R.id.text_cores);
		core_label.setText(text_core);
	}
	
	// GOVERNOR
	
	public void setGovernors(String[] myGovernors) {
		// In configOnly mode, position 0 is an extra "unaffected" entry and the real governors
		// shift up by one. getGovernor then reports position 0 as null.
		if (configOnly) {
			String[] governors = new String[myGovernors.length+1];
			governors[0] = getContext().getString(R.string.text_unaffected);
			System.arraycopy(myGovernors, 0, governors, 1, myGovernors.length);
			
			governor.setEntries(governors);
		}
		else 
			governor.setEntries(myGovernors);
	}
	
	public void setGovernor(String governor) {
		// Null selects position 0, which is the unaffected entry in configOnly mode but the first
		// real governor otherwise.
		if (governor == null)
			this.governor.setSelected(0);
		else
			this.governor.setSelected(governor);
	}
	
	public String getGovernor() {
		if (configOnly && governor.getSelected() == 0)
			return null;

		return governor.getSelectedEntry();
	}
	
	// FREQUENCY
	
	public void setMaxFrequency(Integer maxfreq) {
		// 0 stands for no frequency, matching getMaxFrequency, which turns 0 back into null.
		if (maxfreq == null)
			maxFreq.setFrequency(0);
		else
			maxFreq.setFrequency(maxfreq);
	}

	public Integer getMaxFrequency() {
		int freq = maxFreq.getFrequency();
		if (freq == 0)
			return null;
		return freq;
	}

	public void setMinFrequency(Integer minfreq) {
		if (minfreq == null)
			minFreq.setFrequency(0);
		else
			minFreq.setFrequency(minfreq);
	}

	public Integer getMinFrequency() {
		int freq = minFreq.getFrequency();
		if (freq == 0)
			return null;
		return freq;
	}
	
	public void setFrequencies(int[] frequencies) {
		minFreq.setFrequencies(frequencies, configOnly);
		maxFreq.setFrequencies(frequencies, configOnly);
	}
	
	public void setConfigOnly(boolean config) {
		this.configOnly = config;
	}

	@Override
	public void onItemSelected(lib3c_drop_down view, int position) {
		// user changed governor
		if (listener != null) {
			new BackgroundTask2(10) {
				public boolean success = false;
				@Override
				public Object doInBackground(Object[] params) {
					// The governor write runs in the background task, and the governor read back
					// for that CPU decides success.
					CpuController.CpuAdapter adapter = (CpuController.CpuAdapter) listener;
					// First write governor and let cpu controller adapt
					int cpu = adapter.cpuInfo.getCpuIdAt(getCPU());
					// The array is indexed by cluster, while the write uses the CPU id from
					// getCpuIdAt.
					adapter.governors[getCPU()] = getGovernor();
					adapter.cpuInfo.setGovernor(getContext(), cpu, adapter.governors[getCPU()]);
					String governor = adapter.cpuInfo.getGovernorFor(cpu);
					
					// Update buttons (unlikely!)
					CpuController cpu_fragment = adapter.fragmentRef.get();
					// Boot state is reloaded only while the referenced fragment still exists.
					if (cpu_fragment != null) {
						cpu_fragment.reloadBootState();
					}
					success = governor.equals(getGovernor());
					return null;
				}
			
				@Override
				public void onPostExecute(Object result) {
					if (!success)
						MessageUtil.showViewMessage(lib3c_config_cpu.this, R.string.text_op_failed, false);
				}
			}.execute(new Void[0]);
		}
	}

	// MIN/MAX
	@Override
	public void onFrequencyChanged(lib3c_frequency view) {
		// Reports failure when the last background write left freqApplied false, then resets the
		// flag so the next change is judged afresh.
		if (!freqApplied)
			MessageUtil.showViewMessage(this, R.string.text_op_failed, false);
		freqApplied = true;
	}
	
	@Override
	public int onFrequencyChangedBackground(lib3c_frequency view, int frequency) {
		if (listener != null) {
			// Views are told apart by id; a view with neither id writes nothing and just gets its
			// frequency back.
			if (view.getId() == R.id.cpu_max_freq) {
				Log.w("3c.profiles", "Got new frequency " + frequency);
				CpuController.CpuAdapter adapter = (CpuController.CpuAdapter) listener;
				// First write frequency
				int cpu = adapter.cpuInfo.getCpuIdAt(getCPU());
				adapter.maxFrequencies[getCPU()] = frequency;
				Log.e("3c.app.cpu", "Writing max new frequency " + adapter.maxFrequencies[getCPU()]);
				adapter.cpuInfo.setCpuMaxFrequency(cpu, adapter.maxFrequencies[getCPU()]);
				// Reading the value back after the write decides freqApplied, e.g. asking for
				// 1800000 and reading 1500000 sets it false.
				int testfreq = adapter.cpuInfo.getCpuMaxFrequency(cpu);
				Log.w("3c.app.cpu", "Using max new frequency " + testfreq);
						
				// Update buttons (unlikely!)
				CpuController cpu_fragment = adapter.fragmentRef.get();
				if (cpu_fragment != null) {
					cpu_fragment.reloadBootState();
				}
				freqApplied = (testfreq == adapter.maxFrequencies[getCPU()]);
			}
			else if (view.getId() == R.id.cpu_min_freq) {
				CpuController.CpuAdapter adapter = (CpuController.CpuAdapter) listener;
				// First write frequency
				int cpu = adapter.cpuInfo.getCpuIdAt(getCPU());
				// Same write, read-back and compare as the max branch, using minFrequencies and
				// the min setters.
				adapter.minFrequencies[getCPU()] = frequency;
				Log.e("3c.app.cpu", "Writing min new frequency " + adapter.minFrequencies[getCPU()]);
				adapter.cpuInfo.setCpuMinFrequency(cpu, adapter.minFrequencies[getCPU()]);
				int testfreq = adapter.cpuInfo.getCpuMinFrequency(cpu);
				Log.e("3c.app.cpu", "Using min new frequency " + testfreq + " vs " + adapter.minFrequencies[getCPU()]);
						
				// Update buttons (unlikely!)
				CpuController cpu_fragment = adapter.fragmentRef.get();
				if (cpu_fragment != null) {
					cpu_fragment.reloadBootState();
				}
				freqApplied = (testfreq == adapter.minFrequencies[getCPU()]);
			}
		}
		// The requested frequency is returned unchanged whether or not the write succeeded.
		return frequency;
	}
}
