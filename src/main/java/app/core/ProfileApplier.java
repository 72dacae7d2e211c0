/*
 * Pushes one profile's screen-on settings to the device: a CPU step, then a fixed sequence of
 * tweak scripts, each guarded by one bit of profile.flags. A tweak whose bit is set and whose
 * value is non-null is written and run. Otherwise its script is cleared, so a set bit with a null
 * value ends the same way as a clear bit. For example, flags 0x1010 with an entropy value applies
 * the CPU settings and the entropy script, and clears every other script.
 */
package app.core;

import android.content.Context;

public class ProfileApplier extends PathUtils {
    public static boolean profileLoaded = false;
    public static boolean profileApplied = false;

    /**
     * The constructor is protected and passes a null base argument; applyProfile is static and
     * needs no instance.
     */
    protected ProfileApplier() {
        super(null);
    }

    /** Applies each setting enabled in the profile flags, resets the others */
    public static void applyProfile(Context context, ProfileEntry profile) {
        // Without bit 0x10, no CPU settings are applied, and the voltage is reset asynchronously
        // instead.
        if ((profile.flags & 0x10L) != 0L) {
            CpuManager cpu_manager = new CpuManager(context);
            cpu_manager.applyCpuSettings(context, profile.screenOnSettings);
        } else {
            CpuManager cpu_manager = new CpuManager(context);
            cpu_manager.resetVoltageAsync(context, false);
        }

        // Each later block repeats this pattern with its own bit and field, and builds a fresh
        // helper object for each call.
        if ((profile.flags & 0x1000L) != 0L && profile.screenOnSettings.entropy != null) {
            new EntropyThresholdScript(context).writeAndRun(context, profile.screenOnSettings.entropy);
        } else {
            new EntropyThresholdScript(context).clearScript(context);
        }

        if ((profile.flags & 0x100L) != 0L && profile.screenOnSettings.memory_autokill_limits != null) {
            new LowMemKillerScript(context).writeAndRun(context, profile.screenOnSettings.memory_autokill_limits);
        } else {
            new LowMemKillerScript(context).clearScript(context);
        }

        if ((profile.flags & 0x400L) != 0L && profile.screenOnSettings.fast_charge_state != null) {
            new FastChargeControl(context).writeAndRun(context, profile.screenOnSettings.fast_charge_state);
        } else {
            new FastChargeControl(context).clearScript(context);
        }

        if ((profile.flags & 0x80000L) != 0L && profile.screenOnSettings.intelli_state != null) {
            new IntelliPlugTweak(context).writeAndRun(context, profile.screenOnSettings.intelli_state);
        } else {
            new IntelliPlugTweak(context).clearScript(context);
        }

        if ((profile.flags & 0x200L) != 0L && profile.screenOnSettings.s2w_state != null) {
            new SweepToWakeSwitch(context).writeAndRun(context, profile.screenOnSettings.s2w_state);
        } else {
            new SweepToWakeSwitch(context).clearScript(context);
        }

        if ((profile.flags & 0x100000L) != 0L && profile.screenOnSettings.s2s_state != null) {
            new Sweep2SleepTweak(context).writeAndRun(context, profile.screenOnSettings.s2s_state);
        } else {
            new Sweep2SleepTweak(context).clearScript(context);
        }

        if ((profile.flags & 0x10000L) != 0L && profile.screenOnSettings.blx_state != null) {
            new BatteryChargeLimit(context).writeAndRun(context, profile.screenOnSettings.blx_state);
        } else {
            new BatteryChargeLimit(context).clearScript(context);
        }

        if ((profile.flags & 0x20000L) != 0L && profile.screenOnSettings.dt2w_state != null) {
            new DoubleTapWakeTweak(context).writeAndRun(context, profile.screenOnSettings.dt2w_state);
        } else {
            new DoubleTapWakeTweak(context).clearScript(context);
        }

        if ((profile.flags & 0x40L) != 0L && profile.screenOnSettings.sd_read_cache_size != null) {
            // Both read-ahead blocks use ReadAheadTuner, with the second argument choosing the
            // setting: 1 for sd_read_cache_size here, and 0 for sd_io_scheduler next.
            new ReadAheadTuner(context, 1).writeAndRun(context, profile.screenOnSettings.sd_read_cache_size);
        } else {
            new ReadAheadTuner(context, 1).clearScript(context);
        }

        if ((profile.flags & 0x80L) != 0L && profile.screenOnSettings.sd_io_scheduler != null) {
            new ReadAheadTuner(context, 0).writeAndRun(context, profile.screenOnSettings.sd_io_scheduler);
        } else {
            new ReadAheadTuner(context, 0).clearScript(context);
        }

        if ((profile.flags & 0x8000L) != 0L && profile.screenOnSettings.fsync_state != null) {
            new FsyncControl(context).writeAndRun(context, profile.screenOnSettings.fsync_state);
        } else {
            new FsyncControl(context).clearScript(context);
        }

        // The TCP step comes last, and the scripts are written or cleared in the order the blocks
        // appear.
        if ((profile.flags & 0x4000L) != 0L && profile.screenOnSettings.tcp_congestion != null) {
            new TcpCongestionScript(context).writeAndRun(context, profile.screenOnSettings.tcp_congestion);
        } else {
            new TcpCongestionScript(context).clearScript(context);
        }
    }
}
