/*
 * Wraps an Android BatteryStats object held as a plain Object and resolves its hidden methods by
 * name through reflection, keeping each as a Method field so later reads can invoke it without
 * another lookup. attach must be called first: it stores the object, creates the power helper and
 * resolves the methods. Both read helpers check their Method for null and return 0 when the method
 * is absent or the call throws, so callers get 0 rather than an exception.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Reads battery statistics from a BatteryStats object through reflection.
 */
public class BatteryStatsReader {

    /**
     * The instance every resolved Method is invoked on; when attach receives null, no method is
     * looked up at all.
     */
    public Object statsObject;
    public lib3c.services.BatteryService powerHelper;

    /**
     * Each Method field stays null until attach resolves it, and stays null if its lookup throws
     * or is never reached on this platform version.
     */
    public Method computeRealtimeMethod;
    public Method screenOnDischargeMethod;
    public Method screenOffDischargeMethod;
    public Method screenBrightnessTimeMethod;
    public Method screenOnDischargeSinceChargeMethod;
    public Method screenOffDischargeSinceChargeMethod;
    public Method screenOnTimeMethod;
    public Method bluetoothTimeMethod;
    public long lastReadTime;
    public Method globalWifiRunningTimeMethod;
    public Method wifiActiveTimeMethod;
    public Method phoneSignalStrengthTimeMethod;
    public Method phoneSignalScanningTimeMethod;
    public Method phoneOnTimeMethod;
    public Method wifiOnTimeMethod;
    public Method computeUptimeMethod;
    public Method radioDataUptimeMethod;
    public Method wifiControllerActivityMethod;
    public Method updateCpuTimeMethod;
    public Method uidStatsMethod;

    /**
     * Binds to a BatteryStats instance and resolves its methods via reflection.
     */
    public void attach(Object statsObject, Context context) {
        this.statsObject = statsObject;
        this.powerHelper = new lib3c.services.BatteryService(context);
        // With a null stats object every Method field keeps its previous value, null on first use.
        if (this.statsObject != null) {
            Class<?> clazz = this.statsObject.getClass();
            // All lookups in this try share one catch, so the first missing method skips every
            // lookup after it: if getDischargeAmountScreenOn is absent, the screen, phone, wifi,
            // uid, signal, radio and controller fields all stay null.
            try {
                computeRealtimeMethod = clazz.getDeclaredMethod("computeBatteryRealtime", long.class, int.class);

                computeUptimeMethod = clazz.getDeclaredMethod("computeBatteryUptime", long.class, int.class);

                // The results are discarded, so these lines only act as presence checks: a missing
                // method throws and leaves every later field in the block null.
                clazz.getDeclaredMethod("getAwakeTimeBattery");
                clazz.getDeclaredMethod("getAwakeTimePlugged");

                screenOnDischargeMethod = clazz.getDeclaredMethod("getDischargeAmountScreenOn");
                screenOffDischargeMethod = clazz.getDeclaredMethod("getDischargeAmountScreenOff");
                screenOnDischargeSinceChargeMethod = clazz.getDeclaredMethod("getDischargeAmountScreenOnSinceCharge");
                screenOffDischargeSinceChargeMethod = clazz.getDeclaredMethod("getDischargeAmountScreenOffSinceCharge");

                screenOnTimeMethod = clazz.getDeclaredMethod("getScreenOnTime", long.class, int.class);
                phoneOnTimeMethod = clazz.getDeclaredMethod("getPhoneOnTime", long.class, int.class);
                wifiOnTimeMethod = clazz.getDeclaredMethod("getWifiOnTime", long.class, int.class);

                clazz.getDeclaredMethod("getIsOnBattery");
                uidStatsMethod = clazz.getDeclaredMethod("getUidStats");

                screenBrightnessTimeMethod = clazz.getDeclaredMethod("getScreenBrightnessTime", int.class, long.class, int.class);
                phoneSignalStrengthTimeMethod = clazz.getDeclaredMethod("getPhoneSignalStrengthTime", int.class, long.class, int.class);
                phoneSignalScanningTimeMethod = clazz.getDeclaredMethod("getPhoneSignalScanningTime", long.class, int.class);

                // Tries the no-argument getRadioDataUptime first, then
                // getMobileRadioActiveTime(long, int); the two take different arguments, so an
                // invoker must match the one resolved, and if both are missing the field stays
                // null without aborting the outer block.
                try {
                    radioDataUptimeMethod = clazz.getDeclaredMethod("getRadioDataUptime");
                } catch (NoSuchMethodException e) {
                    try {
                        radioDataUptimeMethod = clazz.getDeclaredMethod("getMobileRadioActiveTime", long.class, int.class);
                    } catch (NoSuchMethodException ignored) {
                    }
                }

                globalWifiRunningTimeMethod = clazz.getDeclaredMethod("getGlobalWifiRunningTime", long.class, int.class);

                // Below SDK 23 this stays null and queryWifiActiveTime returns 0.
                if (Build.VERSION.SDK_INT >= 23) {
                    wifiActiveTimeMethod = clazz.getDeclaredMethod("getWifiActiveTime", long.class, int.class);
                }

                // Below SDK 24 both stay null, so getControllerCounter always returns 0 there.
                if (Build.VERSION.SDK_INT >= 24) {
                    wifiControllerActivityMethod = clazz.getDeclaredMethod("getWifiControllerActivity");
                    updateCpuTimeMethod = clazz.getDeclaredMethod("updateCpuTimeLocked", boolean.class, boolean.class);
                }
            } catch (Exception ignored) {
            }

            // Resolved in its own try so a failure in the block above does not stop it;
            // getBluetoothOnTime is preferred and getBluetoothScanTime is the fallback.
            try {
                bluetoothTimeMethod = clazz.getDeclaredMethod("getBluetoothOnTime", long.class, int.class);
            } catch (Exception ignored) {
                try {
                    bluetoothTimeMethod = clazz.getDeclaredMethod("getBluetoothScanTime", long.class, int.class);
                } catch (Exception ignored2) {
                }
            }
        }
    }

    // Reads a counter from the Wi-Fi controller activity
    public final long getControllerCounter(String methodName, int parameter) {
        // Returns 0 when the controller method is unresolved, when any step yields null, or when
        // any reflective call throws.
        if (wifiControllerActivityMethod != null) {
            try {
                // Three reflective steps: getWifiControllerActivity on the stats object, then the
                // named no-argument getter on its result, then getCountLocked(parameter) on that.
                Object value = wifiControllerActivityMethod.invoke(this.statsObject);
                if (value != null) {
                    Method getMethod = value.getClass().getDeclaredMethod(methodName);
                    getMethod.setAccessible(true);
                    value = getMethod.invoke(value);
                    if (value != null) {
                        // When the getter returns an array only element 0 is used; an empty array
                        // throws, which the catch turns into 0.
                        if (value instanceof Object[])
                            value = ((Object[]) value)[0];
                        Method getCountLockedMethod = value.getClass().getDeclaredMethod("getCountLocked", Integer.TYPE);
                        getCountLockedMethod.setAccessible(true);
                        // A non-Long result throws ClassCastException, caught below, so the method
                        // returns 0.
                        Long result = (Long) (getCountLockedMethod.invoke(value, parameter));
                        if (result != null)
                            return result;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return 0;
    }

    /**
     * Returns getWifiActiveTime(elapsedRealtimeUs, uidOrPid) as passed, or 0 when the method was
     * not resolved.
     */
    public long queryWifiActiveTime(long elapsedRealtimeUs, int uidOrPid) {
        if (wifiActiveTimeMethod == null)
            return 0;
        try {
            // A null return fails on unboxing and the catch turns that into 0 as well.
            return (Long) (wifiActiveTimeMethod.invoke(statsObject, elapsedRealtimeUs, uidOrPid));
        } catch (Exception e) {
            return 0;
        }
    }
}
