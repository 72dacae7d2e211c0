/*
 * Callback receiving the view and the thermal threshold it just changed.
 */
package lib3c.app.cpu_manager.widgets;

import android.view.View;

import app.core.ThermalControl;

public interface ThresholdChangeListener {
    void onThresholdChanged(View view, ThermalControl.ThermalThreshold threshold);
}
