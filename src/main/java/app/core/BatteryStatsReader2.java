package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Loads the system's battery statistics (com.android.internal.os.BatteryStatsImpl) through
 * reflection: the "batterystats" service hands them over as marshalled bytes, which the
 * BatteryStatsImpl creator reads back. Where the platform no longer offers them, or refuses them,
 * statsImpl stays null.
 */
public class BatteryStatsReader2 {

    public Object statsImpl;
    /** The context whose class loader loads BatteryStatsImpl. */
    public Context statsContext;

    /**
     * Nothing is loaded here; loadStats reads the statistics. The only caller passes -1 as
     * timestamp, for the current statistics.
     */
    public BatteryStatsReader2(Context context, long timestamp) {
        statsContext = context;
    }

    public void loadStats() {
        Parcel parcel = Parcel.obtain();
        try {
            IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "batterystats");
            Object service = Class.forName("com.android.internal.app.IBatteryStats$Stub")
                    .getMethod("asInterface", IBinder.class).invoke(null, binder);
            byte[] data = (byte[]) service.getClass().getMethod("getStatistics").invoke(service);
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            Class<?> implClass = statsContext.getClassLoader().loadClass("com.android.internal.os.BatteryStatsImpl");
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) implClass.getField("CREATOR").get(null);
            statsImpl = creator.createFromParcel(parcel);
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to load battery statistics", e);
            statsImpl = null;
        } finally {
            parcel.recycle();
        }
    }
}
