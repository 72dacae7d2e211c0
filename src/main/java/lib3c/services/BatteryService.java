package lib3c.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Process-wide access to the battery's state; locator reads it from the system's sticky battery
 * broadcast.
 */
public class BatteryService {
	public static BatteryService instance;

	public Locator locator;

	public BatteryService(Context context) {
		locator = new Locator(context.getApplicationContext());
	}

	public static synchronized BatteryService getInstance(Context context) {
		if (instance == null) {
			instance = new BatteryService(context);
		}
		return instance;
	}

	public static class Locator {
		public Context context;

		public Locator(Context context) {
			this.context = context;
		}

		/**
		 * Returns the power source, as BatteryManager's BATTERY_PLUGGED_* value, or 0 on battery or
		 * when the state is not known yet.
		 */
		public int getPluggedState() {
			Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		}
	}
}
