/*
 * Lists the shortcuts the CPU app can offer and decides, per device, which ones to keep.
 * getAllShortcuts builds a fixed array of GpuItem entries: links into companion apps, tab entries
 * of cpu_tabs, popups and settings, each tagged with a REQUIRES_* bit mask.
 * isRequirementFullfilled tests one entry's mask against root access and the GPU, thermal,
 * MP-decision, time-in-state and voltage probes, and refuses the entry at the first unmet bit. The
 * getShortcutFor* methods return fixed shortcut ids, and the two result hooks return false and
 * null.
 */
package lib3c.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.core.CpuManager;
import app.core.GpuControl;
import app.core.GpuItem;
import app.core.MpDecisionConfig;
import app.core.PackageNames;
import app.core.ShortcutHandler;
import app.core.StringJoiner;
import app.core.ThermalControl;

import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;

import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.app.cpu_manager.fragments.cpu_popup;
import lib3c.lib3c_root;
import lib3c.overlay.widget.activities.tweak_overlay_widget;
import lib3c.ui.profiles.at_profile_selection;
import lib3c.widgets.lib3c_widgets_activity;

public class lib3c_shortcuts implements ShortcutHandler {

    /**
     * Requirement bits are combined with | into one mask per entry; bits 0 and 6 are unused, so
     * the flags are 2, 4, 8, 16, 32 and 128.
     */
    private final static int REQUIRES_NOTHING = 0;
    private final static int REQUIRES_VOLTAGES = 1 << 1;
    private final static int REQUIRES_TIMES = 1 << 2;
    private final static int REQUIRES_THERMAL = 1 << 3;
    private static final int REQUIRES_GPU = 1 << 4;
    private static final int REQUIRES_MP = 1 << 5;
    private final static int REQUIRES_ROOT = 1 << 7;
    /**
     * This is a sentinel rather than a bit: -1 has every bit set, so isRequirementFullfilled
     * matches it in its own case before any bit test.
     */
    private final static int REQUIRES_UNAVAILABLE = -1;
    
    // Main shortcuts
    private static final int SHORTCUT_MAIN = 0;
    private static final int SHORTCUT_SETTINGS = 1;

    // External shortcuts
    private static final int SHORTCUT_EXTERNAL_TR = 2;
    private static final int SHORTCUT_EXTERNAL_TE = 3;
    private static final int SHORTCUT_EXTERNAL_LR = 4;
    private static final int SHORTCUT_EXTERNAL_TM = 5;
    private static final int SHORTCUT_EXTERNAL_SB = 6;
    private static final int SHORTCUT_EXTERNAL_E = 7;
    private static final int SHORTCUT_EXTERNAL_KT = 8;

    // Widget refresh shortcut
    private static final int SHORTCUT_REFRESH_WIDGETS = 33;

    // Actual CPU Manager shortcuts
    private static final int SHORTCUT_CPU_TIMES = 19;
    private static final int SHORTCUT_GRAPHICS = 20;
    private static final int SHORTCUT_SUMMARY = 18;
    /**
     * getShortcutForCPU returns this value, so changing it also changes which entry that method
     * points to.
     */
    private static final int SHORTCUT_CPU = 42;
    private static final int SHORTCUT_GPU = 43;
    
    /**
     * Its entry passes the literal 1 as its mask; 1 shares no bit with any REQUIRES_* flag, so it
     * reaches the default case and passes every test.
     */
    private static final int SHORTCUT_SET_PROFILE = 75;

    /**
     * getShortcutForTweaksSD returns this value, 22.
     */
    private static final int SHORTCUT_SD = 22;

    /**
     * The profile-choice and set-profile entries both open at_profile_selection; only set-profile
     * adds the key "ccc71.at.profile.shortcut" and the mask 1.
     */
    private static final int SHORTCUT_PROFILE_CHOICE = 82;
    
    /**
     * Its entry opens tweak_overlay_widget with the key "lib3c.overlay.toggle" and no value
     * string.
     */
    private static final int SHORTCUT_TOGGLE_OVERLAY = 109;
    
    private static final int SHORTCUT_DEV_PROFILER = 60;

    private static final int SHORTCUT_EXTERNAL_BM = 9;
    private static final int SHORTCUT_EXTERNAL_BS = 11;
    private static final int SHORTCUT_EXTERNAL_BMP = 10;

    /**
     * Shortcuts data.
     * <p>
     * Each item is the shortcut type, shortcut icon, shortcut label, and requirements.
     * <p>
     * Requirements can be:
     * <li> -1 not available</li>
     * <li> 0 no requirement</li>
     * <li> REQUIRES_VOLTAGES, REQUIRES_THERMAL, REQUIRES_GPU, REQUIRES_TIMES, REQUIRES_MP</li>
     * <li> REQUIRES_ROOT</li>
     */
    @Override
    public GpuItem[] getAllShortcuts() {
        // The order here is the order of the returned array, and a new array is built on every
        // call. External entries join a package name with an activity path into a
        // "package/activity" string. The cpu_tabs entries share the key "ccc71.at.cpu_id" and
        // differ in the value string, icons, labels and mask. The REQUIRES_* values given here are
        // the masks isRequirementFullfilled tests, so the GPU, times, voltage, governor, thermal
        // and MP entries can be dropped on devices that lack support. The ids used in the list are
        // all distinct, and -1 marks the popup separator, which has no class.
        return new GpuItem[]{
        	// Shortcuts to other apps
                new GpuItem(true, SHORTCUT_EXTERNAL_TM, StringJoiner.concat(new StringBuilder(), PackageNames.tmPackage, "/lib3c.app.task_manager.activities.task_manager")),
                new GpuItem(true, SHORTCUT_EXTERNAL_TR, StringJoiner.concat(new StringBuilder(), PackageNames.trPackage, "/lib3c.app.task_recorder.activities.recordings_list")),
                new GpuItem(true, SHORTCUT_EXTERNAL_BM, StringJoiner.concat(new StringBuilder(), PackageNames.bmPackage, "/ccc71.at.activities.battery.at_batt_tabs")),
                new GpuItem(true, SHORTCUT_EXTERNAL_BS, StringJoiner.concat(new StringBuilder(), PackageNames.bsPackage, "/ccc71.bs.bs_activity")),
                new GpuItem(true, SHORTCUT_EXTERNAL_E, StringJoiner.concat(new StringBuilder(), PackageNames.explorerPackage, "/lib3c.app.explorer.explorer")),
                new GpuItem(true, SHORTCUT_EXTERNAL_SB, StringJoiner.concat(new StringBuilder(), PackageNames.sbPackage, "/ccc71.sb.activities.main")),
                new GpuItem(true, SHORTCUT_EXTERNAL_TE, StringJoiner.concat(new StringBuilder(), PackageNames.tePackage, "/lib3c.app.terminal.activities.terminal")),
                new GpuItem(true, SHORTCUT_EXTERNAL_LR, StringJoiner.concat(new StringBuilder(), PackageNames.lrPackage, "/lib3c.app.log_reader.logreader")),
                new GpuItem(true, SHORTCUT_EXTERNAL_KT, StringJoiner.concat(new StringBuilder(), PackageNames.ktPackage, "/lib3c.app.kernel_tweaker.activities.at_tweaks"), 0, "System Manager", ""),
                // CPU manager shortcuts
                new GpuItem(true, SHORTCUT_MAIN, cpu_tabs.class, R.mipmap.ic_launcher, null, null, REQUIRES_NOTHING, R.string.text_shortcut_open_cpu, R.string.activity_cpu, R.drawable.holo_cpu, R.drawable.holo_cpu_light),
                new GpuItem(false, SHORTCUT_SUMMARY, cpu_tabs.class, R.drawable.shortcut_cpu, "ccc71.at.cpu_id", "summary", REQUIRES_NOTHING, R.string.text_summary, R.string.text_summary, R.drawable.content_paste, R.drawable.content_paste_light),
                new GpuItem(false, SHORTCUT_GRAPHICS, cpu_tabs.class, R.drawable.shortcut_graphic, "ccc71.at.cpu_id", "graphics", REQUIRES_NOTHING, R.string.text_graphics, R.string.text_graphics, R.drawable.holo_histo, R.drawable.holo_histo_light),
                new GpuItem(false, SHORTCUT_CPU, cpu_tabs.class, R.drawable.shortcut_history, "ccc71.at.cpu_id", "cpu", REQUIRES_NOTHING, R.string.text_shortcut_open_cpu_one_click, R.string.text_open_cpu_one_click, R.drawable.holo_cpu, R.drawable.holo_cpu_light),
                new GpuItem(false, SHORTCUT_GPU, cpu_tabs.class, R.drawable.shortcut_gpu, "ccc71.at.cpu_id", "gpu", REQUIRES_GPU, R.string.text_shortcut_open_gpu, R.string.text_open_gpu, R.drawable.holo_memory, R.drawable.holo_memory_light),
                new GpuItem(false, SHORTCUT_CPU_TIMES, cpu_tabs.class, R.drawable.shortcut_cpu_times, "ccc71.at.cpu_id", "times", REQUIRES_TIMES, R.string.text_shortcut_open_cpu_times, R.string.text_open_cpu_times, R.drawable.ic_action_data_usage, R.drawable.ic_action_data_usage_light),
                new GpuItem(false, 23, cpu_tabs.class, R.drawable.shortcut_voltage, "ccc71.at.cpu_id", "volt", REQUIRES_VOLTAGES, R.string.text_shortcut_open_voltage, R.string.text_open_voltage, R.drawable.ic_pulse, R.drawable.ic_pulse_light),
                new GpuItem(false, 35, cpu_tabs.class, R.drawable.shortcut_cpu_govs, "ccc71.at.cpu_id", "govs", REQUIRES_ROOT, R.string.text_shortcut_open_cpu_govs, R.string.text_open_cpu_govs, R.drawable.content_paste, R.drawable.content_paste_light),
                new GpuItem(false, 38, cpu_tabs.class, R.drawable.shortcut_cpu_thermal, "ccc71.at.cpu_id", "thermald", REQUIRES_ROOT | REQUIRES_THERMAL, R.string.text_shortcut_open_cpu_thermald, R.string.text_open_cpu_thermald, R.drawable.ic_temp, R.drawable.ic_temp_light),
                new GpuItem(false, 44, cpu_tabs.class, R.drawable.shortcut_mp, "ccc71.at.cpu_id", "mpd", REQUIRES_ROOT | REQUIRES_MP, R.string.text_shortcut_open_cpu_mp, R.string.text_open_cpu_mp, R.drawable.collections_view_as_grid, R.drawable.collections_view_as_grid_light),
                new GpuItem(false, SHORTCUT_DEV_PROFILER, cpu_tabs.class, R.drawable.shortcut_profiler, "ccc71.at.cpu_id", "profiler", REQUIRES_NOTHING, R.string.text_device_profiler, R.string.text_open_device_profiler, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light),
                // Popups
                new GpuItem(true, -1, null, 0, null, null, REQUIRES_NOTHING, 0, R.string.text_shortcut_separator_popups, 0, 0),
                new GpuItem(false, SHORTCUT_REFRESH_WIDGETS, lib3c_widgets_activity.class, R.drawable.shortcut_refresh_widgets, "lib3c_widgets_update", null, REQUIRES_NOTHING, R.string.text_refresh, R.string.text_refresh_widget, R.drawable.av_replay, R.drawable.av_replay_light),
                new GpuItem(false, SHORTCUT_PROFILE_CHOICE, at_profile_selection.class, R.drawable.shortcut_profiler, null, null, REQUIRES_NOTHING, R.string.text_shortcut_select_profile, R.string.text_select_profile, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light),
                new GpuItem(false, SHORTCUT_SET_PROFILE, at_profile_selection.class, R.drawable.shortcut_profiler, "ccc71.at.profile.shortcut", null, 1, R.string.text_shortcut_select_profile, R.string.text_set_profile, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light),
                new GpuItem(false, 27, cpu_popup.class, R.drawable.shortcut_cpu, null, null, REQUIRES_NOTHING, R.string.text_shortcut_cpu_popup, R.string.text_cpu_popup, R.drawable.holo_cpu, R.drawable.holo_cpu_light),
                new GpuItem(false, SHORTCUT_TOGGLE_OVERLAY, tweak_overlay_widget.class,  R.drawable.av_drag_vertical, "lib3c.overlay.toggle", null, REQUIRES_NOTHING, R.string.prefs_overlay_widget, R.string.prefs_overlay_widget_toggle, R.drawable.av_drag_vertical, R.drawable.av_drag_vertical_light),
                new GpuItem(true, SHORTCUT_SETTINGS, settings.class, R.drawable.shortcut_settings, null, null, REQUIRES_NOTHING, R.string.menu_settings, R.string.menu_settings, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light)
            };
    }

    /**
     * This points at SHORTCUT_CPU (42), the cpu_tabs entry whose value string is "cpu".
     */
    public int getShortcutForCPU() {
        return SHORTCUT_CPU;
    }
    
	/**
	 * This getter and the five after it return 0, the same id as SHORTCUT_MAIN.
	 */
	public int getShortcutForApps() {
		return 0;
	}
	
	public int getShortcutForScheduler() {
		return 0;
	}

	public int getShortcutForAnalyzer() {
		return 0;
	}

	public int getShortcutForFirewall() {
		return 0;
	}

	public int getShortcutForMain() {
		return 0;
	}

	public int getShortcutForTweaksMEM() {
		return 0;
	}

	/**
	 * This getter returns SHORTCUT_SD, 22.
	 */
	public int getShortcutForTweaksSD() {
		return SHORTCUT_SD;
	}
	
	/**
	 * The method decides whether one entry may be offered by reading only shortcut.requires, plus
	 * the context for the voltage probe. It returns false when the mask cannot be met and true
	 * otherwise.
	 */
	@Override
	public boolean isRequirementFullfilled(Context context, GpuItem shortcut) {
        // Don't add if not applicable
        switch (shortcut.requires) {
            // -1 is refused without a log line.
            case REQUIRES_UNAVAILABLE:
                return false;
            // A zero mask always passes.
            case REQUIRES_NOTHING:
                break;
            default:
                // The checks run in a fixed order: root, GPU, thermal, MP, times, then voltage.
                // The first unmet bit logs its reason and returns false, so at most one reason is
                // logged. Example: the thermald entry has mask 128 | 8 = 136. On an unrooted
                // device the root test fails first and logs "no root", even if thermal support is
                // also missing. On a rooted device without thermal support, the thermal test logs
                // "no THERMAL" instead.
                if ((shortcut.requires & REQUIRES_ROOT) == REQUIRES_ROOT && !lib3c_root.isRooted()) {
                    Log.w("3c.app.cpu","Removing shortcut " + shortcut.name + ": no root");
                    return false;
                }
                // GPU, thermal, MP and time-in-state support come from static probes that take no
                // argument.
                if ((shortcut.requires & REQUIRES_GPU) == REQUIRES_GPU && !GpuControl.isSupported()) {
                    Log.w("3c.app.cpu","Removing shortcut " + shortcut.name + ": no GPU");
                    return false;
                }
                if ((shortcut.requires & REQUIRES_THERMAL) == REQUIRES_THERMAL && !ThermalControl.isSupported()) {
                    Log.w("3c.app.cpu","Removing shortcut " + shortcut.name + ": no THERMAL");
                    return false;
                }
                if ((shortcut.requires & REQUIRES_MP) == REQUIRES_MP && !MpDecisionConfig.isAvailable()) {
                    Log.w("3c.app.cpu","Removing shortcut " + shortcut.name + ": no MP");
                    return false;
                }
                if ((shortcut.requires & REQUIRES_TIMES) == REQUIRES_TIMES && !CpuManager.hasTimeInState()) {
                    Log.w("3c.app.cpu","Removing shortcut " + shortcut.name + ": no TIMES");
                    return false;
                }
                // Only the voltage probe uses the context.
                if ((shortcut.requires & REQUIRES_VOLTAGES) == REQUIRES_VOLTAGES && !CpuManager.isVoltageControl(context)) {
                    Log.w("3c.app.cpu","Removing shortcut " + shortcut.name + ": no VOLTAGE");
                    return false;
                }
                // This is reached only when every tested bit in the mask was satisfied; bits with
                // no test here, such as 1, are ignored.
                break;
        }
        return true;
	}

	/**
	 * This hook always returns false and does not touch the activity or the entry.
	 */
	@Override
	public boolean startActivityForResult(Activity activity, GpuItem shortcut) {
		return false;
	}
	
	/**
	 * This hook always returns null, whatever request code, data, action or flags are passed.
	 */
	@Override
	public Intent getIntentForResult(Context context, GpuItem shortcut, int requestCode, Intent data, int action, int flags) {
		return null;
	}
}
