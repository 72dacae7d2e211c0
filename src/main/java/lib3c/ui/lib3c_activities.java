/*
 * Implements PlatformHooks for the CPU manager screens. It names cpu_tabs as the main activity and
 * cpu_popup as the popup. initBackground first initialises lib3c_2. It then probes the CPU,
 * thermal, mp-decision and GPU helpers and builds read-ahead and fsync objects. Finally it
 * installs the widgets.zip asset. postInit does nothing.
 */
package lib3c.ui;

import android.content.Context;
import android.util.Log;

import app.core.ActivityHost;
import app.core.CpuManager;
import app.core.FsyncControl;
import app.core.GpuControl;
import app.core.MpDecisionConfig;
import app.core.PlatformHooks;
import app.core.Prefs;
import app.core.ReadAheadTuner;
import app.core.ThermalControl;

import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.app.cpu_manager.fragments.cpu_popup;
import lib3c.lib3c_2;

public class lib3c_activities implements PlatformHooks {
	@Override
	public Class<?> getMainActivityClass() {
		return cpu_tabs.class;
	}

	@Override
	public Class<?> getMainActivityPopupClass() {
		return cpu_popup.class;
	}

	@Override
	public void initBackground(ActivityHost context) {
		try {
			Context context2 = context.getApplicationContext();
			lib3c_2.initialize();
			// Perform initial init for various components...
			CpuManager.isAvailable(context2);
			// These calls and constructions are run only for their side effects; their return
			// values and the new objects are discarded.
			CpuManager.isTemperatureSupported(context2);
			CpuManager.hasTimeInState();
			CpuManager.isVoltageControl(context2);
			ThermalControl.isSupported();
			MpDecisionConfig.isAvailable();
			GpuControl.isSupported();
			// Two tuners are built, one with argument 1 and one with 0.
			new ReadAheadTuner(context2, 1);
			new ReadAheadTuner(context2, 0);
			new FsyncControl(context2);

			Prefs.installAsset(context2, "widgets.zip");
		} catch (Exception e) {
			Log.e("3c.app.cpu", "Initialization failed", e);
		}
	}

	@Override
	public void postInit(ActivityHost context) {

	}
}
