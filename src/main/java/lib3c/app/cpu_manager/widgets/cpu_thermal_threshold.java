/*
 * Lays out a vertical row of an action label, trigger and reset bars in °C, and a frequency
 * picker, all bound to one ThermalControl.ThermalThreshold. setThermal loads the threshold into
 * the views. Edits on a bar are multiplied back by the divider and written into the threshold;
 * frequency edits are copied as they are. Each edit then calls the listener, but only when both
 * the listener and a threshold are set.
 */
package lib3c.app.cpu_manager.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ThermalControl;
import lib3c.ui.widgets.lib3c_frequency;
import lib3c.ui.widgets.lib3c_label;
import lib3c.ui.widgets.lib3c_seek_value_bar;

/**
 * One thermal threshold: its action, the trigger and reset temperatures (shown divided by the
 * display divider) and the frequency it limits to. Every change is written to the threshold and
 * reported to the change listener.
 */
public class cpu_thermal_threshold extends LinearLayout implements lib3c_seek_value_bar.OnValueChangedListener, lib3c_frequency.OnFrequencyChangedListener {
    /**
     * Edited in place: the views write straight into this object, and it is the same object the
     * listener receives.
     */
    public ThermalControl.ThermalThreshold threshold;
    public ThresholdChangeListener listener;
    /**
     * Stored values are the shown values times this divider.
     */
    public int divider = 1;
    public final TextView typeView;
    public final lib3c_seek_value_bar triggerBar;
    public final lib3c_seek_value_bar resetBar;
    public final lib3c_frequency frequencyView;

    public cpu_thermal_threshold(Context context) {
        this(context, null);
    }

    public cpu_thermal_threshold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        typeView = new lib3c_label(context);
        triggerBar = new lib3c_seek_value_bar(context);
        resetBar = new lib3c_seek_value_bar(context);
        frequencyView = new lib3c_frequency(context);
        addView(typeView);
        addView(triggerBar);
        addView(resetBar);
        addView(frequencyView);
        triggerBar.setUnit("°C");
        resetBar.setUnit("°C");
        triggerBar.setOnValueChanged(this);
        resetBar.setOnValueChanged(this);
        frequencyView.setOnFrequencyChanged(this);
    }

    public void setDialogContext(Activity activity) {
        triggerBar.setDialogContext(activity);
        resetBar.setDialogContext(activity);
    }

    public void setFrequencies(int[] frequencies) {
        // A null list leaves the picker's frequencies as they were.
        if (frequencies != null)
            frequencyView.setFrequencies(frequencies);
    }

    public void setThermalRange(int min, int max) {
        triggerBar.setValueRange(min, max);
        resetBar.setValueRange(min, max);
    }

    public void setDisplayDivider(int divider) {
        // Clamped to at least 1, so a zero or negative divider cannot cause a division by zero in
        // setThermal.
        this.divider = Math.max(1, divider);
    }

    public void setThermal(ThermalControl.ThermalThreshold threshold) {
        this.threshold = threshold;
        // shown, not changed: the bars' listeners are set again afterwards
        triggerBar.setOnValueChanged(null);
        resetBar.setOnValueChanged(null);
        // Integer division truncates: with divider 1000, a trigger of 85500 shows 85 and is
        // written back as 85000 once its bar is moved.
        triggerBar.setValue(threshold.trigger / divider);
        resetBar.setValue(threshold.reset / divider);
        triggerBar.setOnValueChanged(this);
        resetBar.setOnValueChanged(this);
        frequencyView.setFrequency(threshold.frequency);
    }

    public void setType(String action) {
        typeView.setText(action);
    }

    public void setOnChangeListener(ThresholdChangeListener listener) {
        this.listener = listener;
    }

    public void changed() {
        if (listener != null && threshold != null)
            listener.onThresholdChanged(this, threshold);
    }

    @Override
    public int onValueChanged(lib3c_seek_value_bar bar, int value) {
        if (threshold != null) {
            // Any bar other than the trigger bar is taken as the reset bar.
            if (bar == triggerBar)
                threshold.trigger = value * divider;
            else
                threshold.reset = value * divider;
        }
        changed();
        // Returned unchanged, so the bar keeps the value the user chose.
        return value;
    }

    @Override
    public void onFrequencyChanged(lib3c_frequency view) {
        if (threshold != null)
            threshold.frequency = view.getFrequency();
        changed();
    }
}
