/*
 * Applies, follows up and snapshots device tuning profiles for ProfileHandler. applyProfile writes
 * CPU online state, governors and min/max frequencies, then GPU configs, thermal thresholds and
 * mp-decision values. Preference bits 0x10 and 0x20 can skip the CPU and GPU groups.
 * postApplyProfile writes the max frequency into each core's screen_off_max_freq file on devices
 * that report one. saveLiveProfile returns a new Profile holding current device values only for
 * the fields set in the given profile. applyProfile and saveLiveProfile create one CpuManager
 * lazily and share it across sections.
 */
package lib3c.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import app.core.ArrayFormatter;
import app.core.CpuManager;
import app.core.GpuControl;
import app.core.GpuControlInterface;
import app.core.MpDecisionConfig;
import app.core.Profile;
import app.core.ProfileHandler;
import app.core.StringUtils2;
import app.core.ThermalControl;

import java.lang.reflect.Array;

import lib3c.lib3c_2;
import lib3c.processes.ProcessList;

public class lib3c_app_profiles implements ProfileHandler {
	@Override
	public void applyProfile(Context context, Profile profile, long preferences, boolean force) {
		// Stays null until the first section that needs it, and later sections reuse that
		// instance.
		CpuManager cpu_manager = null;

		// Bit 0x10 skips the CPU settings
		if ((preferences & 0x10L) == 0) {
			if (profile.cpu_online != null) {
				cpu_manager = new CpuManager(context);

				int total_cpus = profile.cpu_online.length;

				// Start at 1: cpu0 is skipped
				for (int i = 1; i < total_cpus; i++) {
					// If parameter is not null, write it!
					if (profile.cpu_online[i] != null) {
						if (profile.cpu_online[i] == 0) {
							cpu_manager.makeCpuOnlineWritable(i);
						}
						else {
							cpu_manager.setCpuOnline(i, profile.cpu_online[i] == 2);
						}
					}
				}
			}
			// A per-core array takes precedence over the single value; cpu_governor,
			// cpu_min_frequency and cpu_max_frequency are used only when their array is null.
			if (profile.cpu_governors != null) {
				if (cpu_manager == null) {
					cpu_manager = new CpuManager(context);
				}
				cpu_manager.applyGovernors(context, profile.cpu_governors);
			}
			else if (profile.cpu_governor != null) {
				if (cpu_manager == null) {
					cpu_manager = new CpuManager(context);
				}
				cpu_manager.setGovernorAll(context, profile.cpu_governor);
			}

			if (profile.cpu_min_frequencies != null) {
				if (cpu_manager == null) {
					cpu_manager = new CpuManager(context);
				}

				int total_cpus = profile.cpu_min_frequencies.length;

				// Zero entries are skipped as well as null ones, so 0 cannot be written as a
				// frequency.
				for (int i = 0; i < total_cpus; i++) {
					// If parameter is not null, write it!
					if (profile.cpu_min_frequencies[i] != null && profile.cpu_min_frequencies[i] != 0)
						cpu_manager.setCpuMinFrequency(i, profile.cpu_min_frequencies[i]);
				}
			}
			else if (profile.cpu_min_frequency != null) {
				if (cpu_manager == null) {
					cpu_manager = new CpuManager(context);
				}

				cpu_manager.setMinFrequency(profile.cpu_min_frequency);
			}

			if (profile.cpu_max_frequencies != null) {
				if (cpu_manager == null) {
					cpu_manager = new CpuManager(context);
				}

				int total_cpus = profile.cpu_max_frequencies.length;

				for (int i = 0; i < total_cpus; i++) {
					// If parameter is not null, write it!
					if (profile.cpu_max_frequencies[i] != null && profile.cpu_max_frequencies[i] != 0) {
						// When the device reports a screen-off max frequency, the max is written
						// here only if force is set. postApplyProfile writes the same values to
						// screen_off_max_freq.
						if (cpu_manager.hasScreenOffMaxFreq()) {
							if (force) {
								cpu_manager.setCpuMaxFrequency(i, profile.cpu_max_frequencies[i]);
							}
						}
						else {
							cpu_manager.setCpuMaxFrequency(i, profile.cpu_max_frequencies[i]);
						}
					}
				}
			} else if (profile.cpu_max_frequency != null) {
				if (cpu_manager == null) {
					cpu_manager = new CpuManager(context);
				}

				if (cpu_manager.hasScreenOffMaxFreq()) {
					if (force) {
						cpu_manager.setMaxFrequency(profile.cpu_max_frequency);
					}
				}
				else {
					cpu_manager.setMaxFrequency(profile.cpu_max_frequency);
				}
			}
		}

		// Bit 0x20 skips the GPU settings
		if (profile.gpu_configs != null && (preferences & 0x20L) == 0) {
			// Gpu
			GpuControl gpu_manager = new GpuControl(context);
			String[] gpu_configs = profile.gpu_configs;
			gpu_manager.getGpus();
			int n = gpu_manager.gpus.length;
			// Only as many GPUs as there are configs are set, and null GPU slots are skipped. For
			// example, 2 GPUs and 3 configs apply configs 0 and 1.
			n = Math.min(n, gpu_configs.length);
			for (int i = 0; i < n; i++) {
				GpuControlInterface gpu = gpu_manager.gpus[i];
				if (gpu != null) {
					gpu.applySettings(gpu_configs[i]);
				}
			}
		}

		// Thermals and mp-decision values are applied whatever the preference bits are.
		if (profile.thermals != null) {
			ThermalControl thermal = new ThermalControl(context);
			Class<?> threshold_class = ThermalControl.ThermalThreshold.class;
			// The thermals string is '+'-separated, one threshold per part, so "a+b" yields two
			// thresholds.
			String[] values = StringUtils2.split(profile.thermals, '+');
			int count = values.length;
			// Created with ThermalThreshold as the component type so the cast in the writeThermals
			// call succeeds; a plain ArrayFormatter.StringCallback[] would throw ClassCastException there.
			ArrayFormatter.StringCallback[] thresholds = (ArrayFormatter.StringCallback[]) Array.newInstance(threshold_class, count);
			for (int i = 0; i < count; i++) {
				try {
					// If construction fails the slot stays null. If accept throws, the slot keeps
					// a threshold that was only partly set.
					thresholds[i] = (ArrayFormatter.StringCallback) ThermalControl.ThermalThreshold.class.newInstance();
					thresholds[i].accept(values[i]);
				}
				catch (Exception e) {
					// Invalid entries are ignored
				}
			}
			thermal.writeThermals((ThermalControl.ThermalThreshold[]) thresholds, -1);
		}

		if (profile.mp_config != null) {
			MpDecisionConfig mp_config = new MpDecisionConfig(context);
			mp_config.applyValues(profile.mp_config);
		}
	}

	@Override
	public void postApplyProfile(Context context, Profile profile) {
		// Nothing is written unless the device reports screen_off_max_freq support.
		if (new CpuManager(context).hasScreenOffMaxFreq()) {
			Integer cpu_max_frequency = profile.cpu_max_frequency;
			if (cpu_max_frequency != null) {
				int frequency = cpu_max_frequency;
				// The file's mode is set to 666 before every write. The single value goes to cpu0,
				// then to cpu1 up to cpuCount-1. With cpuCount 4 this writes cpu0, cpu1, cpu2 and
				// cpu3.
				lib3c_2.setPermissions(true, false, "666", "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq");
				lib3c_2.writeFile(String.valueOf(frequency), "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq");
				if (CpuManager.cpuCount > 1) {
					for (int i = 1; i < CpuManager.cpuCount; i++) {
						// Only the "cpu0" directory segment matches, so cpu2 gives
						// /sys/devices/system/cpu/cpu2/cpufreq/screen_off_max_freq.
						String path = "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq".replace("cpu0", "cpu" + i);
						lib3c_2.setPermissions(true, false, "666", path);
						lib3c_2.writeFile(String.valueOf(frequency), path);
					}
				}
			}
			else {
				// Used only when the single max frequency is null. Unlike the single-value path,
				// this loop starts at cpu0, skips null or zero entries and writes through
				// writeFileWithOption with false.
				Integer[] cpu_max_frequencies = profile.cpu_max_frequencies;
				if (cpu_max_frequencies != null) {
					int total_cpus = cpu_max_frequencies.length;
					for (int i = 0; i < total_cpus; i++) {
						if (profile.cpu_max_frequencies[i] != null && profile.cpu_max_frequencies[i] != 0) {
							int frequency = profile.cpu_max_frequencies[i];
							String path = "/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq".replace("cpu0", "cpu" + i);
							lib3c_2.setPermissions(true, false, "666", path);
							lib3c_2.writeFileWithOption(String.valueOf(frequency), path, false);
						}
					}
				}
			}
		}
	}

	@Override
	public Profile saveLiveProfile(Context context, Profile profile) {
		CpuManager cpu_manager = null;
		// Fields of live stay unset unless the same field is non-null in profile.
		Profile live = new Profile(null);

		if (profile.cpu_governors != null) {
			cpu_manager = new CpuManager(context);
			live.cpu_governors = cpu_manager.getGovernors(false);
		}
		else if (profile.cpu_governor != null) {
			cpu_manager = new CpuManager(context);
			live.cpu_governor = cpu_manager.getGovernor();
		}

		if (profile.cpu_min_frequencies != null) {
			if (cpu_manager == null) {
				cpu_manager = new CpuManager(context);
			}
			int total_cpus = profile.cpu_min_frequencies.length;
			// Each live array has the input's length, and slots that are null or zero in the input
			// stay null. For example, min {null, X} gives {null, current cpu1 min}.
			live.cpu_min_frequencies = new Integer[total_cpus];
			for (int i = 0; i < total_cpus; i++) {
				if (profile.cpu_min_frequencies[i] != null && profile.cpu_min_frequencies[i] != 0) {
					live.cpu_min_frequencies[i] = cpu_manager.getCpuMinFrequency(i);
				}
			}
		}
		else if (profile.cpu_min_frequency != null) {
			if (cpu_manager == null) {
				cpu_manager = new CpuManager(context);
			}
			live.cpu_min_frequency = cpu_manager.getMinFrequency();
		}

		if (profile.cpu_max_frequencies != null) {
			if (cpu_manager == null) {
				cpu_manager = new CpuManager(context);
			}
			int total_cpus = profile.cpu_max_frequencies.length;
			live.cpu_max_frequencies = new Integer[total_cpus];
			for (int i = 0; i < total_cpus; i++) {
				if (profile.cpu_max_frequencies[i] != null && profile.cpu_max_frequencies[i] != 0) {
					live.cpu_max_frequencies[i] = cpu_manager.getCpuMaxFrequency(i);
				}
			}
		}
		else if (profile.cpu_max_frequency != null) {
			if (cpu_manager == null) {
				cpu_manager = new CpuManager(context);
			}
			live.cpu_max_frequency = cpu_manager.getMaxFrequency();
		}

		if (profile.gpu_configs != null) {
			live.gpu_configs = new GpuControl(context).getGpuNames();
		}

		if (profile.thermals != null) {
			// Only the first sensor's thresholds are read. They are joined with '+' in the form
			// applyProfile splits, so three thresholds give "t0+t1+t2" with no trailing '+'.
			ThermalControl.ThermalThreshold[] thresholds = new ThermalControl(context).readSensors()[0].thermals;
			StringBuilder builder = new StringBuilder();
			int count = thresholds.length;
			for (int i = 0; i < count; i++) {
				builder.append(thresholds[i].serialize());
				if (i < count - 1) {
					builder.append('+');
				}
			}
			live.thermals = builder.toString();
		}

		if (profile.mp_config != null) {
			live.mp_config = new MpDecisionConfig(context).readValues();
		}

		if (profile.cpu_online != null) {
			if (cpu_manager == null) {
				cpu_manager = new CpuManager(context);
			}
			int total_cpus = profile.cpu_online.length;
			live.cpu_online = new Integer[total_cpus];
			// Unlike applyProfile, this loop includes cpu0 whenever its slot is non-null.
			for (int i = 0; i < total_cpus; i++) {
				if (profile.cpu_online[i] != null) {
					live.cpu_online[i] = cpu_manager.getCoreState(i);
				}
			}
		}
		return live;
	}

	@SuppressLint("InlinedApi")
	private void applyDelayedNetworkOff(final Context context, ProcessList processInfo, final Boolean turnOnNetworks, final Boolean turnOnCellNetwork, final Boolean turnOnBluetooth, final int timeout) {
	}

	@Override
	public void delayedAction(Context context, Intent intent) {
	}

	@Override
	public void postProfile(Context context, long preferences, String name) {
	}
}
