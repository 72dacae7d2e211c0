package app.core;

import ccc71.cpu.huawei.R;

/**
 * The switches of a boot profile's init.d tab and the profile flag bit each one sets: its CPU
 * (0x10) and GPU (0x20) settings are then written by init.d scripts at boot, and the profile
 * service leaves them alone.
 */
public class InitdTweaks {
    public static final int[] buttonIds = {R.id.switch_initd_cpu, R.id.switch_initd_gpu};
    public static final long[] masks = {0x10L, 0x20L};
}
