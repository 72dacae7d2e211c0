package app.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * Boot time estimates from Android clocks and the kernel's /proc/uptime.
 */
public class BootTimeInfo {
    /** Start timestamp */
    public final long bootTimeMillis;

    /** Time spent outside of uptime (deep sleep), in ms */
    public final long uptimeOffset;

    /** Kernel start timestamp */
    public final long kernelStartMillis;

    public BootTimeInfo() {
        // difference between real time and uptime
        long realUptime = SystemClock.elapsedRealtime();
        // This difference is the time spent in deep sleep. For example, 10,000,000 ms real time
        // and 7,000,000 ms uptime give 3,000,000 ms.
        uptimeOffset = realUptime - SystemClock.uptimeMillis();

        // default values
        Calendar calendar = Calendar.getInstance();
        // Elapsed time is truncated to whole seconds and cast to int before being subtracted from
        // now.
        calendar.add(Calendar.SECOND,-(int) (realUptime / 1000));
        bootTimeMillis = calendar.getTimeInMillis();

        // kernel uptime
        String uptime = PathFiles.readFirstLine("/proc/uptime");
        if (uptime != null) {
            // /proc/uptime holds two numbers. The first is seconds since boot, so "12345.67
            // 54321.00" gives 12345 after truncation.
            String[] values = uptime.split(" +");
            // Any other field count falls back to the Android boot time.
            if (values.length == 2) {
                // get seconds since startup
                long sec = (long) Float.parseFloat(values[0]);
                // save start time for the kernel
                calendar = Calendar.getInstance();
                calendar.add(Calendar.SECOND,-(int) sec);
                kernelStartMillis = calendar.getTimeInMillis();

                Log.d("3c.processes", "Got start times " + FormatUtils.formatFileDate(new Date(kernelStartMillis)) + " since " + FormatUtils.formatDuration(sec));
                Log.d("3c.processes", "Got real start times " + FormatUtils.formatFileDate(new Date(bootTimeMillis)) + " since " + FormatUtils.formatDuration(SystemClock.elapsedRealtime() / 1000));
            } else {
                Log.e("3c.processes", "Cannot parse kernel uptime " + values.length + " / \"" + uptime + "\"");
                Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
                kernelStartMillis = bootTimeMillis;
            }
        }
        else {
            Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
            kernelStartMillis = bootTimeMillis;
        }
    }

    /**
     * Get the date/time of the system start (boot)
     *
     * @param context the caller
     *
     * @return formatted start time
     */
    public CharSequence formatStartTime(Context context) {
        return FormatUtils.formatDateTime(context, new Date(bootTimeMillis));
    }

    /**
     * Get the system Uptime, that is the time since the system was started (boot)
     *
     * @return the system uptime, in ms
     */
    public long getUptime() {
        Date date = new Date();
        // Measured against the wall clock, so changing the clock shifts the result.
        return date.getTime() - bootTimeMillis;
    }

    /**
     * The time the system has been awake since boot, that is the uptime less the deep sleep, in ms.
     */
    public long getAwakeTime() {
        return getUptime() - uptimeOffset;
    }
}
