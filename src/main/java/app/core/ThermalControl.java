/*
 * Reads, changes and restores thermal throttling settings held either as msm_thermal kernel knobs
 * in sysfs (configIndex 0 or 1) or as a thermal daemon config file (higher indexes). detectConfig
 * picks the first path that exists and yields sensors, and keeps the result in the static
 * configIndex, which every instance shares and every other method branches on. readSensors turns
 * either source into SensorConfig objects with ThermalThreshold levels. writeSensors first calls
 * restore to take a one-time backup, then writes the new values through root shell scripts.
 * restoreBackup replays that backup, and compareSensors and compareThermals let callers check what
 * was written against what reads back.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.lib3c;

public class ThermalControl {
	/**
	 * One throttling level: a frequency (or a packed mask pair for the module knobs), a trigger
	 * and a reset temperature, whether the temperatures were divided by ten on reading, and the
	 * daemon action string. serialize and accept turn it into a '-' separated string and back; for
	 * example frequency 960000, trigger 45, reset 40, scaled true and action cpu give
	 * "960000-45-40-true-cpu".
	 */
	public static class ThermalThreshold implements ArrayFormatter.StringCallback {
		public int frequency;
		public int trigger;
		public int reset;
		public boolean scaled;
		public String action;

		public String serialize() {
			return String.valueOf(frequency) + '-' + trigger + '-' + reset + '-' + scaled + '-' + action;
		}
		
		/**
		 * Input that does not split into exactly five parts leaves the object unchanged. A number
		 * or boolean that does not parse keeps the field's previous value, but the action is
		 * always replaced once the count is right.
		 */
		@Override
		public void accept(String data) {
			String[] line = StringUtils2.split(data, '-');
			if (line.length == 5) {
				Integer val = FormatUtils.parseInt(line[0]);
				if (val != null) {
					frequency = val;
				}
				val = FormatUtils.parseInt(line[1]);
				if (val != null) {
					trigger = val;
				}
				val = FormatUtils.parseInt(line[2]);
				if (val != null) {
					reset = val;
				}
				Boolean bo = FormatUtils.parseBool(line[3]);
				if (bo != null) {
					scaled = bo;
				}
				action = line[4];
			}
		}
	}

	/**
	 * One sensor section. sampling is -1 when no poll rate was found, and enabled is a Boolean so
	 * that null can mean the source has no enabled knob at all.
	 */
	public static class SensorConfig {
		public String name;
		public int sampling;
		public ThermalThreshold[] thermals;
		public Boolean enabled;
	}

	// Indexes 0 and 1 are msm_thermal sysfs knobs, the others are thermal daemon config files
	public final String[] configPaths = new String[] {
		"/sys/kernel/msm_thermal/conf/allowed_max_freq",
		"/sys/module/msm_thermal/parameters/poll_ms",
		"/system/etc/thermald.conf",
		"/system/etc/thermald-semc.conf",
		"/system/etc/thermal-engine.conf",
		"/system/etc/thermal-engine-8974.conf",
		"/system/etc/thermal-engine-8992.conf"
	};
	
	// -2: not detected yet, -1: unsupported
	public static int configIndex = -2;
	/**
	 * Null when the object was built with a null context, as isSupported does.
	 */
	public Context context;
	
	/**
	 * Keeps the application context rather than the one passed in; a null argument leaves context
	 * null.
	 */
	public ThermalControl(Context c) {
		if (c != null) {
			context = c.getApplicationContext();
		}
	}
	
	/**
	 * Uses a throwaway instance with no context only to run detection. Because configIndex is
	 * static, the result is cached and later instances skip the file probing.
	 */
	public static boolean isSupported() {
		ThermalControl test = new ThermalControl(null);
		test.detectConfig();
		
		return (configIndex != -1);
	}
	
	/**
	 * Creates the backup used by restoreBackup. applyConfig refuses to overwrite an existing file,
	 * so only the first call after a clean state writes anything and later calls return false.
	 */
	public boolean restore() {
		MagiskPaths mp = new MagiskPaths(context);
		// Both sysfs modes share one backup file name; the daemon-file modes back up next to the
		// redirected config path.
		if (configIndex <= 1) {
			return applyConfig(mp.redirectPath("/system/etc/thermald.conf.msm.original"), false);
		}
		return applyConfig(mp.redirectPath(configPaths[configIndex] + ".original"), false);
	}

	/**
	 * Writes a copy of the current settings to file as a root shell script and returns true once
	 * the script has run, without checking its result. Unless forced is true, an existing file is
	 * left alone and false is returned.
	 */
	public boolean applyConfig(String file, boolean forced) {
		FileItem2 pf = PathFiles.fromPath(file);
		if (pf.exists() && !forced) {
			return false;
		}
		
		pf.getParentFile().mkdirs();
		
		StringBuilder script = new StringBuilder();
		// For sysfs, the backup is a plain list of numbers, one per line: frequency, trigger and
		// reset for each of up to three levels, then sampling. restoreFromFile reads this same
		// layout back.
		if (configIndex <= 1 && readSensors() != null) {
			SensorConfig sensor = readSensors()[0];
			ThermalThreshold[] thermals = sensor.thermals;
			if (thermals.length > 0) {
				ThermalThreshold thermal = thermals[0];
	    		// The first echo uses '>' so the file is truncated; every later line appends with
	    		// '>>'.
	    		script.append("echo ");
	    		TextAppender.appendValue(script, thermal.frequency,  " > ", file, "\n");
	    		script.append("echo ");
	    		TextAppender.appendValue(script, thermal.trigger,    " >> ", file, "\n");
	    		script.append("echo ");
	    		TextAppender.appendValue(script, thermal.reset,      " >> ", file, "\n");
	     		if (thermals.length > 1) {
	    			thermal = thermals[1];
	        		script.append("echo ");
	        		TextAppender.appendValue(script, thermal.frequency,  " >> ", file, "\n");
	        		script.append("echo ");
	        		TextAppender.appendValue(script, thermal.trigger,    " >> ", file, "\n");
	        		script.append("echo ");
	        		TextAppender.appendValue(script, thermal.reset,      " >> ", file, "\n");
	        		if (thermals.length > 2) {
	        			thermal = thermals[2];
	            		script.append("echo ");
	            		TextAppender.appendValue(script, thermal.frequency,  " >> ", file, "\n");
	            		script.append("echo ");
	            		TextAppender.appendValue(script, thermal.trigger,    " >> ", file, "\n");
	            		script.append("echo ");
	            		TextAppender.appendValue(script, thermal.reset,      " >> ", file, "\n");
	        		}
	     		}
			}
    		// Sampling is always the last number, so a full backup has 3×3+1 = 10 lines, which
    		// restoreFromFile detects by 10 % 3 == 1.
    		script.append("echo ");
    		TextAppender.appendValue(script, sensor.sampling,    " >> ", file, "\n");
		} else {
			if (configIndex != -1) {
				MagiskPaths mp = new MagiskPaths(context);
				// For daemon files the backup is a byte copy of the live config, read from the
				// path MagiskPaths resolves.
				script.append("dd if=");
				script.append(mp.resolvePath(configPaths[configIndex]));
				script.append(" of=");
				script.append(file);
				script.append("\n");
			}
		}
		
		// Gives the written file the system_file SELinux label.
		script.append("chcon u:object_r:system_file:s0 ");
		script.append(file);
		script.append("\n");
		
		// Paths under /system run without a time limit; any other path runs with a 15000 limit.
		if (file.startsWith("/system")) {
			ShellCommand bc = new ShellCommand(script.toString(), true);
			bc.run();
		}
		else {
			ShellCommand bc = new ShellCommand(script.toString(), true);
			bc.runWithTimeout(15000);
		}
		
		return true;
	}
	
	/**
	 * Orders two sensor lists like a Comparator: null before non-null, shorter before longer, then
	 * per sensor by sampling, enabled state and thresholds, returning the first nonzero
	 * difference. Name and action are not compared.
	 */
	public int compareSensors(SensorConfig[] s1, SensorConfig[] s2) {
		if (s1 == null  && s2 == null) {
			return 0;
		}
		if (s1 == null) {
			Log.v("3c.control", "old sensor null");
			return -1;
		}
		if (s2 == null) {
			Log.v("3c.control", "null sensor");
			return 1;
		}
		
		int l1 = s1.length;
		int l2 = s2.length;
		
		if (l1 < l2) {
			Log.v("3c.control", "sensor count " + l1 + " < " + l2);
			return -1;
		}
		if (l1 > l2) {
			Log.v("3c.control", "sensor count " + l1 + " > " + l2);
			return 1;
		}
		for (int i = 0; i < l2; i++) {
			int diff = s1[i].sampling - s2[i].sampling;
			if (diff != 0) {
				LogHelper.appendAndLog(new StringBuilder("Sensor " + s2[i].name + " has different sampling " + s1[i].sampling + " vs "), s2[i].sampling, "3c.control");
				return diff;
			}
			// When both sides have an enabled state, true counts as 1 and false as 0, so true
			// against false returns 1.
			if (s1[i].enabled != null && s2[i].enabled != null) {
				int bdiff = (s1[i].enabled ? 1 : 0) - (s2[i].enabled ? 1 : 0); 
				if (bdiff != 0) {
					Log.v("3c.control", "Sensor " + s2[i].name + " has different enabled state " + s1[i].enabled + " vs " + s2[i].enabled);
					return bdiff;
				}
			}
			else if (s1[i].enabled != s2[i].enabled) {
				Log.v("3c.control", "Sensor " + s2[i].name + " has no enabled state defined " + s1[i].enabled + " vs " + s2[i].enabled);
				// Exactly one side is null here. A null on the first side returns 1, for example
				// s1 null and s2 true give 1.
				return s1[i].enabled == null ? 1 : -1;
			}
			// Thresholds are compared only after sampling and enabled state are equal.
			int n = compareThermals(s1[i].thermals, s2[i].thermals);
			if (n != 0) {
				Log.v("3c.control", "Sensor " + s2[i].name + " has different thermals");
				return n;
			}
		}
		
		return 0;
	}
	
	/**
	 * Same ordering rules as compareSensors, applied to frequency, trigger and reset in that order
	 * for each level; scaled and action are ignored.
	 */
	public int compareThermals(ThermalThreshold[] o1, ThermalThreshold[] o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		// Lengths are checked before any element so the loop below can index both arrays with the
		// same bound.
		int l2 = o2.length;
		if (l2 > o1.length) {
			LogHelper.appendAndLog(new StringBuilder("Thermal count differs " + o1.length + " > "), o2.length, "3c.control");
			return -1;
		}
		if (l2 < o1.length) {
			LogHelper.appendAndLog(new StringBuilder("Thermal count differs " + o1.length + " < "), o2.length, "3c.control");
			return 1;
		}
		for (int i = 0; i < l2; i++) {
			int diff = o1[i].frequency - o2[i].frequency;
			if (diff != 0) {
				LogHelper.appendAndLog(new StringBuilder("Thermal " + i + " frequency differs " + o1[i].frequency + " < "), o2[i].frequency, "3c.control");
				return diff;
			}
			diff = o1[i].trigger - o2[i].trigger;
			if (diff != 0) {
				LogHelper.appendAndLog(new StringBuilder("Thermal " + i + " trigger differs " + o1[i].trigger + " < "), o2[i].trigger, "3c.control");
				return diff;
			}
			diff = o1[i].reset - o2[i].reset;
			if (diff != 0) {
				LogHelper.appendAndLog(new StringBuilder("Thermal " + i + " reset differs " + o1[i].reset + " < "), o2[i].reset, "3c.control");
				return diff;
			}
		}
		return 0;
	}
	
	/**
	 * Builds a shell script that writes thresholds straight to the sysfs knobs. Only two shapes
	 * are handled: three levels go to the low, mid and max knobs under
	 * /sys/kernel/msm_thermal/conf, and one level goes to the module parameters. Any other length
	 * gives an empty script.
	 */
	public String buildScript(ThermalThreshold[] thermals, int sampling) {
		StringBuilder script = new StringBuilder();
		// Levels 0, 1 and 2 map to low, mid and max in that order, the same order readSensors
		// builds them in.
		if (thermals.length == 3) {
			ThermalThreshold thermal = thermals[0];
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.frequency,  " > ", "/sys/kernel/msm_thermal/conf/allowed_low_freq", "\n");
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.trigger,    " > ", "/sys/kernel/msm_thermal/conf/allowed_low_high", "\n");
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.reset,      " > ", "/sys/kernel/msm_thermal/conf/allowed_low_low", "\n");
    		thermal = thermals[1];
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.frequency,  " > ", "/sys/kernel/msm_thermal/conf/allowed_mid_freq", "\n");
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.trigger,    " > ", "/sys/kernel/msm_thermal/conf/allowed_mid_high", "\n");
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.reset,      " > ", "/sys/kernel/msm_thermal/conf/allowed_mid_low", "\n");
    		thermal = thermals[2];
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.frequency,  " > ", "/sys/kernel/msm_thermal/conf/allowed_max_freq", "\n");
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.trigger,    " > ", "/sys/kernel/msm_thermal/conf/allowed_max_high", "\n");
    		script.append("echo ");
    		TextAppender.appendValue(script, thermal.reset,      " > ", "/sys/kernel/msm_thermal/conf/allowed_max_low", "\n");
    		// A sampling of -1 means readSensors found no poll_ms, so that knob is left untouched.
    		if (sampling != -1) {
	    		script.append("echo ");
	    		script.append(sampling);
	    		script.append(" > ");
	    		script.append("/sys/kernel/msm_thermal/conf/poll_ms");
	    		script.append("\n");
    		}
		}
		else if (thermals.length == 1) {
			// For the module knobs, readSensors packs two masks into frequency as
			// core_control_mask + (freq_control_mask << 16).
			ThermalThreshold thermal = thermals[0];

			// Low 16 bits go to core_control_mask, high 16 bits to freq_control_mask
			int freqControlMask = thermal.frequency;
			// For example, a frequency of 0x00020005 writes 5 to core_control_mask and 2 to
			// freq_control_mask, which readSensors packs back into the same 0x00020005.
			int coreControlMask = (freqControlMask >> 16) & 0xFFFF;
			freqControlMask &= 0xFFFF;

			script.append("echo ");
			script.append(freqControlMask);
			script.append(" > ");
			script.append("/sys/module/msm_thermal/parameters/core_control_mask");
			script.append("\n");
			script.append("echo ");
			script.append(coreControlMask);
			script.append(" > ");
			// Appends the freq_control_mask path, ends the line and starts the next echo, so
			// trigger is echoed right after without a separate "echo " call.
			StringAppender.appendAll(script, "/sys/module/msm_thermal/parameters/freq_control_mask", "\n", "echo ");
			TextAppender.appendValue(script, thermal.trigger,  " > ", "/sys/module/msm_thermal/parameters/core_limit_temp_degC", "\n");
			script.append("echo ");
			TextAppender.appendValue(script, thermal.reset,    " > ", "/sys/module/msm_thermal/parameters/limit_temp_degC", "\n");
    		script.append("echo ");
    		script.append(sampling);
    		script.append(" > ");
    		script.append("/sys/module/msm_thermal/parameters/poll_ms");
    		script.append("\n");
		}
		
		return script.toString();
	}
	
	/**
	 * Turns the parallel arrays read from one daemon section into a SensorConfig. Only as many
	 * levels as the shortest of trig, reset and freq are built, and actions must have at least
	 * that many entries.
	 */
	public final SensorConfig buildSensor(String name, int sampling,
			int[] trig, int[] reset, int[] freq, String[] actions) {
		SensorConfig newSensor = new SensorConfig();
		newSensor.name = name;
		newSensor.sampling = sampling;
		
		ArrayList<ThermalThreshold> allThermals = new ArrayList<ThermalThreshold>();
		// For example, four thresholds, four resets and three limits give three levels.
		int max = Math.min(trig.length, Math.min(reset.length, freq.length));
		for (int i = 0; i < max; i++) {
			ThermalThreshold newThermal = new ThermalThreshold();
			newThermal.frequency = freq[i];
			newThermal.reset = reset[i];
			newThermal.trigger = trig[i];
			newThermal.action = actions[i];

			// Values above 150 are stored in tenths of a degree
			if (newThermal.trigger > 150) {
				newThermal.scaled = true;
				// For example, trigger 450 and reset 400 become 45 and 40 with scaled set, and
				// writeSensors multiplies them by ten again. The division is integer division, so
				// a last digit other than zero is dropped.
				newThermal.trigger /= 10;
				newThermal.reset /= 10;
			}

			allThermals.add(newThermal);
		}
		
		newSensor.thermals = allThermals.toArray(new ThermalThreshold[0]);
		return newSensor;
	}
	
	/**
	 * Runs detectConfig first, so the first call may probe the config paths. For sysfs modes it
	 * returns one sensor, or null when nothing at all was found; for daemon files it returns the
	 * parsed sections, possibly none.
	 */
	public SensorConfig[] readSensors() {
		String line;
		detectConfig();
		
		// Negative indexes also take this branch, so an unsupported device reads the sysfs paths
		// and gets null when none exist.
		if (configIndex <= 1) {
			ArrayList<ThermalThreshold> thermals = new ArrayList<ThermalThreshold>();
			// Each level is added only if its frequency file exists, so the list can hold any mix
			// of the low, mid and max levels in that order.
			if (PathFiles.fromPath("/sys/kernel/msm_thermal/conf/allowed_low_freq").exists()) {
				ThermalThreshold newThermal = new ThermalThreshold();
				newThermal.frequency = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_low_freq");
				newThermal.trigger = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_low_high");
				newThermal.reset = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_low_low");
				thermals.add(newThermal);
			}
			if (PathFiles.fromPath("/sys/kernel/msm_thermal/conf/allowed_mid_freq").exists()) {
				ThermalThreshold newThermal = new ThermalThreshold();
				newThermal.frequency = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_mid_freq");
				newThermal.trigger = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_mid_high");
				newThermal.reset = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_mid_low");
				thermals.add(newThermal);
			}
			if (PathFiles.fromPath("/sys/kernel/msm_thermal/conf/allowed_max_freq").exists()) {
				ThermalThreshold newThermal = new ThermalThreshold();
				newThermal.frequency = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_max_freq");
				newThermal.trigger = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_max_high");
				newThermal.reset = PathFiles.readInt("/sys/kernel/msm_thermal/conf/allowed_max_low");
				thermals.add(newThermal);
			}
			// The module parameters give one extra level whose frequency packs two masks;
			// buildScript unpacks the same layout.
			if (PathFiles.fromPath("/sys/module/msm_thermal/parameters/core_control_mask").exists()) {
				ThermalThreshold newThermal = new ThermalThreshold();
				newThermal.trigger = PathFiles.readInt("/sys/module/msm_thermal/parameters/core_limit_temp_degC");
				newThermal.reset = PathFiles.readInt("/sys/module/msm_thermal/parameters/limit_temp_degC");
				newThermal.frequency = PathFiles.readInt("/sys/module/msm_thermal/parameters/core_control_mask");
				newThermal.frequency += (PathFiles.readInt("/sys/module/msm_thermal/parameters/freq_control_mask") << 16);
				thermals.add(newThermal);
			}
			
			SensorConfig[] sensor = new SensorConfig[1];
			sensor[0] = new SensorConfig();
			// The kernel conf poll_ms is preferred over the module parameter, and -1 marks that
			// neither exists.
			if (PathFiles.fromPath("/sys/kernel/msm_thermal/conf/poll_ms").exists()) {
				sensor[0].sampling = PathFiles.readInt("/sys/kernel/msm_thermal/conf/poll_ms");
			}
			else if (PathFiles.fromPath("/sys/module/msm_thermal/parameters/poll_ms").exists()) {
				sensor[0].sampling = PathFiles.readInt("/sys/module/msm_thermal/parameters/poll_ms");
			}
			else sensor[0].sampling = -1;
			
			// Index 0 reads the kernel conf enabled knob; any other index here reads the module
			// parameter.
			String path = configIndex == 0 ? "/sys/kernel/msm_thermal/conf" : "/sys/module/msm_thermal/parameters";
			if (PathFiles.fromPath(path + "/enabled").exists()) {
				line = PathFiles.readFirstLine(configIndex == 0 ? "/sys/kernel/msm_thermal/conf/enabled" : "/sys/module/msm_thermal/parameters/enabled");
				if (line == null || line.length() == 0) {
					sensor[0].enabled = false;
				}
				else {
					char c = line.charAt(0);
					// Only the first character counts, so "1", "Y" and "y" are on and anything
					// else, including an empty line, is off.
					sensor[0].enabled = (c == '1' || c == 'y' || c == 'Y');
				}
			}
			else sensor[0].enabled = null;
			
			// Returning null lets detectConfig move on to the next candidate path.
			if (sensor[0].enabled != null || sensor[0].sampling != -1 || thermals.size() != 0) {
				sensor[0].thermals = thermals.toArray(new ThermalThreshold[0]);
				return sensor;
			}
			else return null;
		}
		
		// Parses a daemon config line by line: a "[name]" line opens a section, and key lines fill
		// the per-section arrays. A section becomes a sensor only once thresholds, reset values,
		// frequencies and actions are all present.
		MagiskPaths mp = new MagiskPaths(context);
		BufferedReader br = null;
		ArrayList<SensorConfig> allSensors = new ArrayList<SensorConfig>();
		try {
			// Throws on a negative index; the catch below then marks the config as unsupported.
			br = new BufferedReader(new FileReader(mp.resolvePath(configPaths[configIndex])), 1024);
			String cur_sensor = null;
			String[] split = null;
			int sampling = -1;
			int[] trig = null, reset = null, freq = null;
			String[] actions = null;
			int[] cpuIndex = null, lcdIndex = null, batteryIndex = null, hpIndex = null;
			
			// Lines are split on runs of spaces or tabs, so split[0] is the key and the values
			// start at index 1.
			while ((line = br.readLine()) != null) {
				split = line.split("[ \t]+");
				
				if (line.startsWith("sampling")) {
					if (split.length > 1) {
						try {
							sampling = Integer.parseInt(split[1]);
						} catch (NumberFormatException e) {
							Log.e("3c.control", "Failed to parse sampling rate: " + split[1]);
						}
					}
				}
				else if (line.startsWith("[")) {
					// The previous section is saved before switching, and only when complete; a
					// section missing any key is dropped.
					if (cur_sensor != null && trig != null && reset != null && freq != null && actions != null) {
						allSensors.add(buildSensor(cur_sensor, sampling, trig, reset, freq, actions));
					}
					// State is cleared only once a section is open, so lines before the first
					// header, such as a global sampling line, carry into the first sensor.
					if (cur_sensor != null) {
						sampling = -1; trig = null; reset = null; freq = null; actions = null;
					}
					
					// A header without ']' makes lastIndexOf return -1 and substring throws, which
					// ends parsing through the catch below.
					cur_sensor = line.substring(1, line.lastIndexOf(']'));
				}
				else if (line.startsWith("device_max_limit")) {
					// device_max_limit supplies both frequencies and actions, with each action set
					// to "dml", and is used only if neither was set earlier in the section.
					if (freq == null && actions == null) {
						int limitCount = split.length - 1;
						freq = new int[limitCount];
						actions = new String[limitCount];
						for (int i = 0; i < freq.length; i++) {
							actions[i] = "dml";
							freq[i] = Integer.parseInt(split[i + 1]);
						}
					}
				}
				else if (line.startsWith("thresholds_clr") ||
						 line.startsWith("set_point_clr")) {
					// The _clr keys must be tested before thresholds and set_point, because
					// startsWith("thresholds") also matches "thresholds_clr". Only the first
					// occurrence in a section is used.
					if (reset == null) {
						reset = new int[split.length - 1];
						for (int i = 0; i < reset.length; i++) {
							reset[i] = Integer.parseInt(split[i + 1]);
						}
					}
				}
				else if (line.startsWith("thresholds") ||
						 line.startsWith("set_point")) {
					// These are the trigger temperatures; buildSensor later scales values above
					// 150.
					if (trig == null) {
						trig = new int[split.length - 1];
						for (int i = 0; i < trig.length; i++) {
							trig[i] = Integer.parseInt(split[i + 1]);
						}
					}
				}
				else if (line.startsWith("action_info")) {
					// Each action_info entry is a '+' joined list; the frequency is taken from the
					// part whose position the actions line recorded. If actions has not been read
					// yet, the index arrays are null and every frequency stays 0.
					if (freq == null) {
						int aiCount = split.length - 1;
						freq = new int[aiCount];
						for (int i = 0; i < aiCount; i++) {
							// For example, action "cpu+hotplug" records cpuIndex 0, so action_info
							// "1190400+1" gives frequency 1190400.
							String[] as = StringUtils2.split(split[i + 1], '+');
							freq[i] = 0;
							// Each action records at most one index, because the inner loop on the
							// actions line stops at its first match, so at most one of these four
							// blocks sets the value.
							if (cpuIndex != null && i < cpuIndex.length && cpuIndex[i] != -1) {
								try {
									freq[i] = Integer.parseInt(as[cpuIndex[i]]);
								}
								catch (Exception e) {
									freq[i] = 0;
								}
							}
							if (lcdIndex != null && i < lcdIndex.length && lcdIndex[i] != -1) {
								try {
									freq[i] = Integer.parseInt(as[lcdIndex[i]]);
								}
								catch(NumberFormatException ex) {
								}
							}
							if (batteryIndex != null && i < batteryIndex.length && batteryIndex[i] != -1) {
								try {
									freq[i] = Integer.parseInt(as[batteryIndex[i]]);
								}
								catch(NumberFormatException ex) {
								}
							}
							if (hpIndex != null && i < hpIndex.length && hpIndex[i] != -1) {
								try {
									freq[i] = Integer.parseInt(as[hpIndex[i]]);
								}
								catch(NumberFormatException ex) {
								}
							}
						}
					}
				}
				else if (line.startsWith("actions")) {
					// Records, for each action, which '+' part is the cpu, gpu or cluster,
					// hotplug, lcd or battery value, with -1 for none. An action that is exactly
					// "none" counts as a cpu entry at part 0.
					if (actions == null) {
						actions = new String[split.length - 1];
						cpuIndex = new int[actions.length];
						lcdIndex = new int[actions.length];
						batteryIndex = new int[actions.length];
						hpIndex = new int[actions.length];
						for (int i = 0; i < actions.length; i++) {
							actions[i] = split[i + 1];
							String[] as = StringUtils2.split(actions[i], '+');
							
							cpuIndex[i] = -1;
							batteryIndex[i] = -1;
							lcdIndex[i] = -1;
							hpIndex[i] = -1;
							
							for (int j = 0; j < as.length; j++) {
								if (as[j].equals("cpu") || as[j].equals("gpu") || actions[i].equals("none") || as[j].startsWith("cluster")) {
									cpuIndex[i] = j;
									break;
								}
								else if (as[j].startsWith("hotplug")) {
									hpIndex[i] = j;
									break;
								}
								else if (as[j].equals("lcd")) {
									lcdIndex[i] = j;
									break;
								}
								else if (as[j].equals("battery") || as[j].equals("battery_quick") || as[j].equals("wlchg")) {
									batteryIndex[i] = j;
									break;
								}
							}
						}
					}
				}
			}				
			
			// The last section has no following header, so it is saved here.
			if (cur_sensor != null && trig != null && reset != null && freq != null && actions != null) {
				allSensors.add(buildSensor(cur_sensor, sampling, trig, reset, freq, actions));
			}

		} catch (Exception ex1) {
			// Any parse error, including a bad number, marks the device unsupported, and the
			// sensors completed before the error are still returned.
			Log.e("3c.control", "Failed to read thermal configuration", ex1);
			configIndex = -1;
		}
		finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		
	    // Never null on this branch; an unreadable file gives an empty or partial array.
	    return allSensors.toArray(new SensorConfig[allSensors.size()]);
	}
	
	/**
	 * Runs at most once per process: any value other than -2 means detection is done, whether it
	 * succeeded or not.
	 */
	public final void detectConfig() {
		if (configIndex != -2) {
			return;
		}
		
		// Paths are tried in array order, so sysfs knobs win over daemon files. configIndex is set
		// before readSensors runs so that readSensors reads the candidate path and does not start
		// detection again.
		final int pathSize = configPaths.length;
		for (int i = 0; i < pathSize; i++) {
			FileItem2 pf = PathFiles.fromPath(configPaths[i]);
			if (pf.exists()) {
				configIndex = i;
				try {
					// A sysfs candidate with nothing readable returns null and the loop moves on.
					// A daemon file always returns an array, so it stops the loop, though a parse
					// failure inside readSensors has already set configIndex to -1.
					if (readSensors() != null) {
						return;
					}
				} catch (Exception ex1) {
					Log.e("3c.control", "Failed to read configuration from " + configPaths[i]);
				}
			}
		}
		// Reached only when no candidate produced sensors.
		configIndex = -1;
	}

	/**
	 * Puts back the backup that restore made, returning false when there is no backup file.
	 */
	public boolean restoreBackup() {
		if (configIndex <= 1) {
			// The sysfs backup is read from the fixed /system path, without MagiskPaths
			// redirection.
			return restoreFromFile("/system/etc/thermald.conf.msm.original");
		}
		
		MagiskPaths mp = new MagiskPaths(context);
		// Here ".original" is appended after redirection, whereas restore redirects the path with
		// the suffix already on.
		return restoreFromFile(mp.redirectPath(configPaths[configIndex]) + ".original");
	}

	/**
	 * For sysfs, replays the saved numbers through buildScript and returns whether the thermals
	 * read back match. For daemon files, copies the file over the config with dd and returns true
	 * without checking.
	 */
	public boolean restoreFromFile(String file) {
		if (!new File(file).exists()) {
			return false;
		}
		if (configIndex <= 1) {
			// The expected layout is the one applyConfig writes: frequency, trigger and reset for
			// each level, then sampling.
			int[] thermal = PathFiles.readIntArray(file);
			
			// A file with a line that is not a number reads as empty and is refused.
			if (thermal.length < 1) {
				return false;
			}
			
			// The slot count is (length - 1) / 3; for example a full backup of 10 numbers gives 3
			// slots.
			ThermalThreshold[] sensor = new ThermalThreshold[(thermal.length - 1) / 3];
			int sampling = -1;
			// Levels are filled only while at least three more numbers remain: more than 2 for the
			// first, more than 5 for the second and more than 8 for the third.
			if (thermal.length > 2) {
				ThermalThreshold newThermal = new ThermalThreshold();
				newThermal.frequency = thermal[0];
				newThermal.trigger = thermal[1];
				newThermal.reset = thermal[2];
				sensor[0] = newThermal;
				if (thermal.length > 5) {
					newThermal = new ThermalThreshold();
					newThermal.frequency = thermal[3];
					newThermal.trigger = thermal[4];
					newThermal.reset = thermal[5];
					sensor[1] = newThermal;
					if (thermal.length > 8) {
						newThermal = new ThermalThreshold();
						newThermal.frequency = thermal[6];
						newThermal.trigger = thermal[7];
						newThermal.reset = thermal[8];
						sensor[2] = newThermal;
						if (thermal.length > 9) {
							sampling = thermal[9];
						}
					}
				}
			}
			
			// Sampling is always written last, after the threshold triples.
			if (thermal.length % 3 == 1) {
				sampling = thermal[thermal.length - 1];
			}
			
			// buildScript writes knobs only for one or three levels; any other count gives an
			// empty script.
			String script = buildScript(sensor, sampling);
			ShellCommand cmd = new ShellCommand(script, true);
			cmd.runWithTimeout(15000);
			
			// The values are read back from sysfs right after the script so that a write the
			// kernel rejected shows up as a mismatch.
			return compareThermals(readSensors()[0].thermals, sensor) == 0;
		}

		MagiskPaths mp = new MagiskPaths(context);
		
		// Without Magisk the backup overwrites the real config path and waits with no time limit;
		// with Magisk it goes to the redirected path with a 15000 limit.
		if (!mp.isMagiskInstalled()) {
			String script = "dd if=" + file + " of=" + configPaths[configIndex] + "\n";
			ShellCommand cmd = new ShellCommand(script, true);
			cmd.run();	
		}
		else {
			String script = "dd if=" + file + " of=" + mp.redirectPath(configPaths[configIndex]) + "\n";
			ShellCommand cmd = new ShellCommand(script, true);
			cmd.runWithTimeout(15000);
		}
		
		return true;
	}
	
	/**
	 * Applies the given sensors. For sysfs it sets enabled and runs buildScript for the first
	 * sensor only. For daemon files it rewrites the whole config through echo lines, replacing the
	 * values of matching sections and copying everything else as it was.
	 */
	public void writeSensors(SensorConfig[] sensors) {
		if (sensors == null || sensors.length == 0 || sensors[0] == null) {
			return;
		}
        
		// Takes the one-time backup before anything is changed, so restoreBackup can return to the
		// original settings.
		restore();
		
		// The script is run and waited for, so the new values are in place when this returns.
		if (configIndex <= 1) {
    		if (sensors[0].enabled != null) {
    			setEnabled(sensors[0].enabled);
    		}
        	// Waits for the script: callers read the values back right after to check them.
        	ShellCommand rc = new ShellCommand(buildScript(sensors[0].thermals, sensors[0].sampling), true);
        	rc.run();
        	return;
		}
		
		MagiskPaths mp = new MagiskPaths(context);
		
		// Sensors must be given in file order: curSensor advances only when a header names
		// sensors[curSensorIndex], and sensors[0] is the one in use from the start.
		int curSensorIndex = 1;
		SensorConfig curSensor = sensors[0];
		ThermalThreshold[] thermals = curSensor.thermals;
		
		StringBuilder newScript = new StringBuilder();
		newScript.append("chmod 666 ");
		newScript.append(mp.redirectPath(configPaths[configIndex]));
		newScript.append("\n");
    	// The header line uses '>' so the rebuilt file starts fresh; every copied line after it
    	// appends.
    	newScript.append("echo '");
    	newScript.append("# Modified by " + context.getString(R.string.app_name) + " (c) 3C");
    	newScript.append("' > ");
    	newScript.append(mp.redirectPath(configPaths[configIndex]));
    	newScript.append("\n");
    	
		BufferedReader br = null;
		String line, sname = null;
		boolean wrote_thresholds = false, wrote_clr = false, wrote_actions = false;
		int[] cpuIndex = null, lcdIndex = null, batteryIndex = null, hpIndex = null;
		try
		{
			br = new BufferedReader(new FileReader(mp.resolvePath(configPaths[configIndex])), 1024);
			while ((line = br.readLine()) != null) {
				// Old marker lines are skipped so the marker does not pile up on each write.
				if (line.startsWith("# Modified"))
					continue;
				
				if (line.startsWith("[")) {
					sname = line.substring(1, line.lastIndexOf(']'));
					// When a header names a sensor that is not in the list, the write flags and
					// index arrays are still reset, but curSensor stays the same, so the lines of
					// that section are copied unchanged.
					if (!curSensor.name.equals(sname) && curSensorIndex < sensors.length) {
						if (sname.equals(sensors[curSensorIndex].name)) {
							curSensor = sensors[curSensorIndex];
							thermals = curSensor.thermals;
							Log.v("3c.control", "Moving to sensor " + curSensor.name);
							curSensorIndex += 1;
						}
						wrote_thresholds = wrote_clr = wrote_actions = false;
						cpuIndex = lcdIndex = batteryIndex = hpIndex = null;
					}
					else {
						Log.v("3c.control", "First/last sensor " + curSensor.name);
					}
				}
				
				// Lines before the first header, and lines of sections that are not the current
				// sensor, are copied verbatim.
				if (!curSensor.name.equals(sname)) {
					newScript.append("echo '");
					// Each ' becomes '\'' (close the quote, an escaped quote, reopen), so a line
					// such as it's is echoed as 'it'\''s'.
					newScript.append(line.replace("'", "'\\''"));
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
					continue;
				}
				
				if (line.startsWith("sampling")) {
					// Zero or -1 keeps the file's own sampling line.
					if (curSensor.sampling > 0) {
						newScript.append("echo 'sampling     ");
				    	newScript.append(curSensor.sampling);
					} else {
						newScript.append("echo '");
						newScript.append(line.replace("'", "'\\''"));
					}
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
				}
				else if ((line.startsWith("thresholds_clr") ||
						 line.startsWith("set_point_clr")) && !wrote_clr) {
					// The key already in the file is kept, so files that use set_point_clr keep
					// that spelling.
					if (line.startsWith("thresholds_clr")) {
						newScript.append("echo 'thresholds_clr");
					}
					else {
						newScript.append("echo 'set_point_clr");
					}
					for (int i = 0; i < thermals.length; i++) {
						ThermalThreshold t = thermals[i]; 
						newScript.append("     ");
				    	// Scaled values were divided by ten on reading, so reset 40 is written as
				    	// 400.
				    	if (t.scaled) {
				    		newScript.append(t.reset * 10);
				    	}
				    	else {
				    		newScript.append(t.reset);
				    	}
					}
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
		        	wrote_clr = true;
				}
				else if ((line.startsWith("thresholds") ||
						   line.startsWith("set_point")) && !wrote_thresholds) {
					if (line.startsWith("thresholds")) {
						newScript.append("echo 'thresholds");
					}
					else {
						newScript.append("echo 'set_point");
					}
					for (int i = 0; i < thermals.length; i++) {
						ThermalThreshold t = thermals[i]; 
						newScript.append("     ");
				    	if (t.scaled) {
				    		newScript.append(t.trigger * 10);
				    	}
				    	else {
				    		newScript.append(t.trigger);
				    	}
					}
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
		        	wrote_thresholds = true;
				}
				else if (line.startsWith("actions") && !wrote_actions) { 
			    	// The index arrays are rebuilt from the file's existing actions line, one
			    	// entry per level, while the text written is the action stored on each level.
			    	// action_info below needs these arrays, so an actions line must come before it
			    	// in a section for frequencies to be swapped in.
			    	newScript.append("echo 'actions ");
					String[] split = line.split("[ \t]+");
					int aiCount = thermals.length;
					cpuIndex = new int[aiCount];
					lcdIndex = new int[aiCount];
					batteryIndex = new int[aiCount];
					hpIndex = new int[aiCount];
					for (int i = 0; i < aiCount; i++) {
						// Needs at least as many fields on the line as there are levels, since
						// split[i + 1] is read for each one.
						String[] as = StringUtils2.split(split[i + 1], '+');
						
						newScript.append("     ");
						
						cpuIndex[i] = -1;
						batteryIndex[i] = -1;
						lcdIndex[i] = -1;
						hpIndex[i] = -1;
						
						for (int j = 0, m = as.length; j < m; j++) {
							if (as[j].equals("cpu") || as[j].equals("gpu") || as[j].startsWith("cluster")) {
								cpuIndex[i] = j;
								break;
							}
							else if (as[j].contains("battery") || as[j].equals("wlchg")) {
								batteryIndex[i] = j;
								break;
							}
							else if (as[j].equals("lcd")) {
								lcdIndex[i] = j;
								break;
							}
							else if (as[j].startsWith("hotplug")) {
								hpIndex[i] = j;
								break;
							}
						}
						// The action stored on the level is written, not the one read from the
						// file.
						newScript.append(thermals[i].action); 
					}
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
				}
				else if (line.startsWith("device_max_limit")) {
			    	newScript.append("echo 'device_max_limit ");
					String[] split = line.split("[ \t]+");
					int dmCount = thermals.length;

					for (int i = 0; i < dmCount; i++) {
						ThermalThreshold t = thermals[i]; 
						newScript.append("     ");
						// A frequency of 0 keeps the file's own limit for that slot.
						if (t.frequency != 0) {
							Log.v("3c.control", "Setting device_max_limit for " + curSensor.name + "[" + i + "]: " + t.frequency);
							newScript.append(t.frequency);
						}
						else {
							Log.v("3c.control", "Using default device_max_limit for " + curSensor.name + "[" + i + "]: " + split[i + 1]);
							newScript.append(split[i + 1]);
						}
					}
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
				}
				else if (line.startsWith("action_info") && !wrote_actions) {
			    	newScript.append("echo 'action_info ");
					String[] split = line.split("[ \t]+");
					
					int aiCount = thermals.length;
					for (int i = 0; i < aiCount; i++) {
						newScript.append("     ");
						String[] as = StringUtils2.split(split[i + 1], '+');
						
						// An unset frequency keeps the default value unless the action has a hotplug part
						if ((thermals[i].frequency != 0 || (hpIndex != null && hpIndex[i] != -1)) && cpuIndex != null) {
							// Only the first matching slot is replaced, checked in cpu, lcd,
							// battery, hotplug order. For example "1190400+1" with cpuIndex 0 and
							// a frequency of 960000 becomes "960000+1".
							String value = String.valueOf(thermals[i].frequency);
							if (cpuIndex[i] != -1) {
								Log.v("3c.control", "Setting action_info (cpu) for " + curSensor.name + "[" + i + "]: " + thermals[i].frequency);
								as[cpuIndex[i]] = value;
							}
							else if (lcdIndex[i] != -1) {
								Log.v("3c.control", "Setting action_info (lcd) for " + curSensor.name + "[" + i + "]: " + thermals[i].frequency);
								as[lcdIndex[i]] = value;
							}
							else if (batteryIndex[i] != -1) {
								Log.v("3c.control", "Setting action_info (battery) for " + curSensor.name + "[" + i + "]: " + thermals[i].frequency);
								as[batteryIndex[i]] = value;
							}
							else if (hpIndex[i] != -1) {
								Log.v("3c.control", "Setting action_info (hotplug) for " + curSensor.name + "[" + i + "]: " + thermals[i].frequency);
								as[hpIndex[i]] = value;
							}
							else if (as.length == 1) {
								// An entry with no known part but only one field is treated as a
								// bare value and replaced.
								Log.v("3c.control", "Setting action_info (unknown) for " + curSensor.name + "[" + i + "]: " + thermals[i].frequency);
								as[0] = value;
							}
							
							// The parts are joined with '+' again, the same form they were split
							// from.
							for (int j = 0; j < as.length; j++) {
								newScript.append(as[j]);
								if (j < as.length - 1)
									newScript.append("+");
							}
						}
						else {
							Log.v("3c.control", "Using default action_info for " + curSensor.name + "[" + i + "]: " + split[i + 1]);
							newScript.append(split[i + 1]);
						}
					}
					
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
		        	wrote_actions = true;
				}
				else {
					newScript.append("echo '");
					newScript.append(line.replace("'", "'\\''"));
					newScript.append("' >> ");
		        	newScript.append(mp.redirectPath(configPaths[configIndex]));
		        	newScript.append("\n");
				}
			}
		}
		catch (Exception ex) {
			// A failure while reading leaves the config file untouched, because the script is only
			// run after the loop.
			Log.w("3c.control", "Failed to write thermal configuration ", ex);
			return;
		}
		finally
		{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
    	
    	// Removing the file comes first in the script, so the rebuilt file holds only the echoed
    	// lines.
    	newScript.insert(0, "rm " + mp.redirectPath(configPaths[configIndex]) + "\n");
    	newScript.append("chmod 666 ");
    	newScript.append(mp.redirectPath(configPaths[configIndex]));
    	newScript.append("\n");
    	newScript.append("chcon u:object_r:system_file:s0 ");
    	newScript.append(mp.redirectPath(configPaths[configIndex]));
    	newScript.append("\n");
    	// With Magisk the script runs in the background and this returns at once; without it the
    	// call waits for the script.
    	if (mp.isMagiskInstalled()) {
    		ShellCommand rc = new ShellCommand(newScript.toString(), true);
    		rc.runAsync();
    	}
    	else {
    		ShellCommand rc = new ShellCommand(newScript.toString(), true);
    		rc.run();
    	}
	}
	
	/**
	 * Wraps one list of levels and a sampling rate in a single sensor with no name and no enabled
	 * state, then hands it to writeSensors.
	 */
	public void writeThermals(ThermalThreshold[] thermals, int sampling) {
		SensorConfig[] allSensors = new SensorConfig[1];
		allSensors[0] = new SensorConfig();
		allSensors[0].thermals = thermals;
		allSensors[0].sampling = sampling;
		writeSensors(allSensors);
	}
	
	/**
	 * Writes "Y" or "N" to the kernel conf enabled knob when it exists, and otherwise to the
	 * module parameter.
	 */
	public void setEnabled(boolean enabled) {
		File f = new File("/sys/kernel/msm_thermal/conf/enabled");
		if (f.exists()) {
			lib3c.writeValue(enabled ? "Y" : "N", f.getPath());
		}
		else {
			lib3c.writeValue(enabled ? "Y" : "N", "/sys/module/msm_thermal/parameters/enabled");
		}
	}
}
