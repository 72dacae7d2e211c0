/*
 * Edits one core's share of a profile: whether it follows a control core, plus its governor, min
 * and max frequency, and online state. Each field maps to a nullable value: governor and online
 * use dropdown position 0 for unset, and frequencies use 0. Core 0 hides the follow switch and the
 * online picker and always counts as controlled; for other cores, a checked switch hides the
 * core's own settings. Toggling the switch clears frequency and governor, and each edit calls
 * onCoreChanged on the listener cast to CpuCoresFragment.CoreAdapter.
 */
package lib3c.ui.profiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import app.core.ViewUtils;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_switch_button;

/**
 * A layout for displaying and configuring a CPU core
 * @see lib3c_switch_button
 * @see lib3c_frequency
 */
public class lib3c_config_cpu_core extends TableLayout implements 
							      lib3c_switch_button.OnSwitchChangedListener, 
							      lib3c_drop_down.OnItemSelectedListener,
							      lib3c_frequency.OnFrequencyChangedListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Told of each edit of this core's settings. The callbacks cast listener to
	 * CpuCoresFragment.CoreAdapter, so any other implementation throws ClassCastException.
	 */
	public interface CoreConfigListener {
		void onCoreChanged(lib3c_config_cpu_core config);
	}

	/**
	 * Zero-based core index; 0 changes the layout and makes getControlled always true.
	 */
	public int core = 0;
	public CoreConfigListener listener;
	public Switch controlSwitch;
	public lib3c_drop_down governor;
	public lib3c_frequency minFreq, maxFreq;
	public lib3c_drop_down online;
	
	public lib3c_config_cpu_core(Context context) {
		this(context, null);
	}

	public lib3c_config_cpu_core(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.at_config_cpu_core, this);
		
		controlSwitch = (Switch) findViewById(R.id.s_same_core0);
		maxFreq = (lib3c_frequency) findViewById(R.id.cpu_max_freq);
		minFreq = (lib3c_frequency) findViewById(R.id.cpu_min_freq);
		governor = (lib3c_drop_down) findViewById(R.id.cpu_governor);
		online = (lib3c_drop_down) findViewById(R.id.ts_online);

		// Called before the listeners are attached, so this first layout pass notifies no one.
		setCore(0);

		controlSwitch.setOnCheckedChangeListener(this);
		maxFreq.setOnFrequencyChanged(this);
		minFreq.setOnFrequencyChanged(this);
		governor.setOnItemSelectedListener(this);
		online.setOnItemSelectedListener(this);
		online.setEntries(R.array.profile_cpu_online);
		
		ViewUtils.applyStyle(context, this);
	}
	
	public void setControlCore(int core) {
		Switch c_switch = (Switch) findViewById(R.id.s_same_core0);
		
		// When this core is the control core, the switch is hidden. Because getControlled is
		// always true for core 0, a core 0 whose switch is unchecked gets it checked here, and
		// that change fires onCheckedChanged, clearing frequencies and governor.
		if (this.core == core) {
			c_switch.setVisibility(View.GONE);
			if (getControlled())
				setControlled(true);
		}
		else {
			c_switch.setVisibility(View.VISIBLE);
			// The label names the control core one-based, e.g. control core 0 is shown as 1.
			c_switch.setText(getContext().getString(R.string.text_same_core, core+1));
		}
	}
	
	public void setControlled(boolean checked) {
		// setChecked fires onCheckedChanged only when the state changes, and that handler clears
		// frequencies and governor, so call this before loading values.
		controlSwitch.setChecked(checked);
	}
	public boolean getControlled() {
		// Core 0 counts as controlled whatever the switch shows.
		return controlSwitch.isChecked() || core == 0;
	}
	
	public void setFrequencies(int[] frequencies) {
		// Always passes true, unlike the cluster view, which passes its configOnly flag.
		minFreq.setFrequencies(frequencies, true);
		maxFreq.setFrequencies(frequencies, true);
	}
	
	@SuppressLint("SetTextI18n")
	public void setCore(int core) {
		this.core = core;
		// Core 0 makes the online label and picker INVISIBLE, so they keep their space, while the
		// row uses GONE elsewhere.
		if (core == 0) {
			findViewById(R.id.tv_cpu).setVisibility(View.GONE);
			findViewById(R.id.s_same_core0).setVisibility(View.GONE);
			findViewById(R.id.tv_online).setVisibility(View.INVISIBLE);
			findViewById(R.id.ts_online).setVisibility(View.INVISIBLE);
			minFreq.setVisibility(View.VISIBLE);
			maxFreq.setVisibility(View.VISIBLE);
			governor.setVisibility(View.VISIBLE);
			findViewById(R.id.tr_min).setVisibility(View.VISIBLE);
			View view = findViewById(R.id.tr_max);
			if (view != null)
				view.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_governor).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.tv_cpu).setVisibility(View.VISIBLE);
			findViewById(R.id.s_same_core0).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_online).setVisibility(View.VISIBLE);
			findViewById(R.id.ts_online).setVisibility(View.VISIBLE);
			// For other cores, visibility follows the switch's state at call time; later toggles
			// are handled by onCheckedChanged.
			if (controlSwitch.isChecked()) {
				minFreq.setVisibility(View.GONE);
				maxFreq.setVisibility(View.GONE);
				// The governor is made INVISIBLE rather than GONE, so it keeps its space in the
				// layout.
				governor.setVisibility(View.INVISIBLE);
				findViewById(R.id.tr_min).setVisibility(View.GONE);
				View view = findViewById(R.id.tr_max);
				if (view != null)
					view.setVisibility(View.GONE);
				findViewById(R.id.tv_governor).setVisibility(View.INVISIBLE);
			}
			else {
				minFreq.setVisibility(View.VISIBLE);
				maxFreq.setVisibility(View.VISIBLE);
				governor.setVisibility(View.VISIBLE);
				findViewById(R.id.tr_min).setVisibility(View.VISIBLE);
				View view = findViewById(R.id.tr_max);
				if (view != null)
					view.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_governor).setVisibility(View.VISIBLE);
			}
		}
		
		TextView core_text = (TextView) findViewById(R.id.tv_cpu);
		core_text.setText(getContext().getString(R.string.text_core) + " " + (core+1));
	}

	public int getCore() {
		return core;
	}
	
	public void setGovernors(String[] myGovernors) {
		// Position 0 is always the unaffected entry and the real governors shift up by one, so
		// getGovernor returns null for position 0.
		String[] governors = new String[myGovernors.length+1];
		governors[0] = getContext().getString(R.string.text_unaffected);
		System.arraycopy(myGovernors, 0, governors, 1, myGovernors.length);
		
		if (core == 0)
			governor.setEntries(governors);
		else {
			governor.setEntries(governors);
		}
	}
	
	public void setGovernor(String governor) {
		if (governor == null)
			this.governor.setSelected(0);
		else
			this.governor.setSelected(governor);
	}
	
	public String getGovernor() {
		if (governor.getSelected() == 0)
			return null;
		
		return governor.getSelectedEntry();
	}
	
	//-------------------------------------------------------------------------//
	
	public void setMaxFrequency(Integer maxfreq) {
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
	
	//-------------------------------------------------------------------------//
	
	public void setOnline(Integer online) {
		// Stored one past the value so position 0 can mean unset, e.g. online 0 selects position
		// 1, and getOnline turns position 1 back into 0.
		if (online == null)
			this.online.setSelected(0);
		else
			this.online.setSelected(online+1);
	}

	public Integer getOnline() {
		int position = online.getSelected();
		if (position == 0)
			return null;
		return position - 1;
	}
	
	//-------------------------------------------------------------------------//
	
	@Override
	public void onSwitchChanged(lib3c_switch_button button, boolean checked) {
		minFreq.setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		maxFreq.setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		governor.setVisibility(checked && core != 0 ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.tr_min).setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		View view = findViewById(R.id.tr_max);
		if (view != null)
			view.setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_governor).setVisibility(checked && core != 0 ? View.INVISIBLE : View.VISIBLE);
		
		// The clearing runs on every toggle, for core 0 too, so a core that starts following the
		// control core carries no settings of its own.
		minFreq.setFrequency(0);
		maxFreq.setFrequency(0);
		governor.setSelected(0);
		
		// The switch change is reported to the adapter like any other edit.
		if (listener != null) {
			CpuCoresFragment.CoreAdapter adapter = (CpuCoresFragment.CoreAdapter) listener;
			adapter.onCoreChanged(this);
		}
	}

	@Override
	public void onItemSelected(lib3c_drop_down view, int position) {
		// user changed governor or online state
		if (listener != null) {
			CpuCoresFragment.CoreAdapter adapter = (CpuCoresFragment.CoreAdapter) listener;
			adapter.onCoreChanged(this);
		}
	}

	@Override
	public void onFrequencyChanged(lib3c_frequency view) {
		// user changed frequency
		if (listener != null) {
			CpuCoresFragment.CoreAdapter adapter = (CpuCoresFragment.CoreAdapter) listener;
			adapter.onCoreChanged(this);
		}
	}

	public void setOnCoreChanged(CoreConfigListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// Same visibility update, reset and notification as onSwitchChanged, here for the platform
		// Switch registered in the constructor.
		minFreq.setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		maxFreq.setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		governor.setVisibility(checked && core != 0 ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.tr_min).setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		View view = findViewById(R.id.tr_max);
		if (view != null)
			view.setVisibility(checked && core != 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_governor).setVisibility(checked && core != 0 ? View.INVISIBLE : View.VISIBLE);
		
		minFreq.setFrequency(0);
		maxFreq.setFrequency(0);
		governor.setSelected(0);
		
		if (listener != null) {
			CpuCoresFragment.CoreAdapter adapter = (CpuCoresFragment.CoreAdapter) listener;
			adapter.onCoreChanged(this);
		}
	}
}
