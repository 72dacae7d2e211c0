/*
 * Round-trips lib3c_apps_stats through a Parcel. The top-level wakelock record, one BatteryRecord
 * with its own wakelock, and extraD are written, read back through CREATOR, and compared field by
 * field.
 */
package lib3c.battery;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import app.core.BatteryRecord;
import lib3c.battery.utils.ccc71_bs_wl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class lib3c_apps_statsTest {

	@Test
	public void wakelockRecordsSurviveParcel() {
		lib3c_apps_stats stats = new lib3c_apps_stats();
		// Each field gets a different value, and the nested record uses other values again, so a
		// swapped or misread field changes a comparison.
		stats.batteryStats = new ccc71_bs_wl(1000, "*alarm*", 123456789L, 4567L, 42, 2);
		BatteryRecord record = new BatteryRecord();
		record.label = "app";
		record.count = 3;
		record.batteryStats = new ccc71_bs_wl(10123, "sync", 987L, 65L, 7, 1);
		stats.entries.add(record);
		stats.extraD = 99L;

		Parcel parcel = Parcel.obtain();
		stats.writeToParcel(parcel, 0);
		// Rewinds to the start, since after writing the position sits at the end and reading would
		// find nothing.
		parcel.setDataPosition(0);
		lib3c_apps_stats copy = lib3c_apps_stats.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertWakelock(stats.batteryStats, copy.batteryStats);
		assertEquals(1, copy.entries.size());
		assertEquals("app", copy.entries.get(0).label);
		assertEquals(3, copy.entries.get(0).count);
		assertWakelock(record.batteryStats, copy.entries.get(0).batteryStats);
		assertEquals(99L, copy.extraD);
	}

	/**
	 * Compares the six wakelock fields one by one, so a failure names the field that differs.
	 */
	private static void assertWakelock(ccc71_bs_wl expected, ccc71_bs_wl actual) {
		assertEquals(expected.uid, actual.uid);
		assertEquals(expected.name, actual.name);
		assertEquals(expected.totalTime, actual.totalTime);
		assertEquals(expected.maxTime, actual.maxTime);
		assertEquals(expected.count, actual.count);
		assertEquals(expected.type, actual.type);
	}
}
