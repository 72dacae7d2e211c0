/*
 * Background task that reads the available frequencies and their voltages from the owner's
 * voltageModel and finds the lowest and highest millivolt values. On the UI thread, when the
 * voltage table is still empty, it adds one lib3c_voltage_bar per entry, scaled to that range. It
 * then attaches the increase, decrease, save and load handlers, and hides those buttons without
 * root access.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import lib3c.SystemAccess;
import lib3c.ui.widgets.lib3c_voltage_bar;

public class VoltageTask extends BackgroundTask2 {
	public final GpuVoltagesFragment owner;

	public int[] voltages;
	public int[] millivolts;
	public int count;
	public lib3c_voltage_bar[] bars;
	/**
	 * Sentinel starting values, so the first voltage replaces both; with no voltages they stay at
	 * these extremes.
	 */
	public int minVolt = Integer.MAX_VALUE;
    public int maxVolt = Integer.MIN_VALUE;

	public VoltageTask(GpuVoltagesFragment owner) {
    	super(10);
		this.owner = owner;
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		voltages = owner.voltageModel.getAvailableFrequencies();
		millivolts = owner.voltageModel.getVoltages();
		// count follows the voltage array; each index i pairs millivolts[i] with voltages[i].
		count = millivolts.length;

		
		for (int i = 0; i < count; i++) {
			int mv = millivolts[i];
			if (mv < minVolt)
				minVolt = mv;
			if (mv > maxVolt)
				maxVolt = mv;
		}
		
		owner.runningTasks.remove(this);
		return null;
	}

	public static final int DEFAULT_FLAG = 0;

	@Override
	public void onPostExecute(Object result)
	{
		if (owner.isActivityGone())
			return;
		final FragmentActivity activity = owner.getActivity();
		if (activity == null)
			return;

		LinearLayout layout = (LinearLayout) owner.rootView.findViewById(R.id.voltage_table);
		// Bars and button handlers are created only when the table has no children, so later runs
		// leave the existing rows in place.
		if (layout.getChildCount() == 0) {
			bars = new lib3c_voltage_bar[count];
			for (int i = 0; i < count; i++) {
				final int mv = millivolts[i];

				// Display as bar
				lib3c_voltage_bar bar = new lib3c_voltage_bar(activity);
	    		bar.setBackgroundResource(Prefs.isLightTheme() ? R.drawable.drop_shadow_light : R.drawable.drop_shadow_dark);
				bar.setActivityContext(activity);
				bars[i] = bar;
				bar.setMV(mv);
				// Each bar's view id equals its index in bars and millivolts.
				bar.setId(i);
				bar.setMVRange(minVolt, maxVolt);
				// The title uses the frequency from voltages[i] multiplied by 1000.
				bar.setTitle(voltages[i] * 1000, DEFAULT_FLAG);
				bar.setOnVoltageChanged(new VoltageChangeListener(this));

				// add
				layout.addView(bar, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}

			// main buttons (increase, decrease, save and load)
			owner.rootView.findViewById(R.id.button_increase_voltage).setOnClickListener(new ShiftValuesClickListener(this));
			owner.rootView.findViewById(R.id.button_decrease_voltage).setOnClickListener(new ShiftDownListener(this));
			
			owner.rootView.findViewById(R.id.button_save).setOnClickListener(new SaveSoc(this));
			owner.rootView.findViewById(R.id.button_load).setOnClickListener(new VoltageMenuListener(this));

			if (!SystemAccess.rootAccess) {
				owner.rootView.findViewById(R.id.buttons).setVisibility(View.GONE); 
			}
		}
	}
}
