package lib3c.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

	@Test
	public void pluggedStateFollowsBatteryBroadcast() {
		Context context = RuntimeEnvironment.getApplication();
		BatteryService.Locator locator = new BatteryService(context).locator;
		assertEquals(0, locator.getPluggedState());

		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		assertEquals(BatteryManager.BATTERY_PLUGGED_USB, locator.getPluggedState());
	}
}
