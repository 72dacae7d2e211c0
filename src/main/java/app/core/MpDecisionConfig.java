/*
 * Reads and writes mpdecision tuning values under /sys/kernel/msm_mpdecision/conf/. A static mode,
 * detected once on the first construction, decides which threshold keys follow the eight
 * single-core keys. readValues gives a flat int array in key order, and readSettings maps it onto
 * Settings. buildScript turns such an array back into echo commands, which applyValues runs
 * through ShellCommand. saveToFile writes the current values one per line.
 */
package app.core;

import android.content.Context;

import java.io.File;

import lib3c.SystemAccess;

public class MpDecisionConfig {
	public final static String[] singleCoreKeys = new String[] {
			"scroff_single_core",
			"enabled",
			"startdelay",
			"delay",
			"pause",
			"min_cpus",
			"max_cpus",
			"idle_freq" };
	public final static String[] thresholdKeys = new String[] {
			"nwns_threshold_up",
			"twts_threshold_up",
			"nwns_threshold_down",
			"twts_threshold_down" };
	public final static String[] perCoreThresholdKeys = new String[] {
			"nwns_threshold_0", "twts_threshold_0",
			"nwns_threshold_1", "twts_threshold_1",
			"nwns_threshold_2", "twts_threshold_2",
			"nwns_threshold_3", "twts_threshold_3",
			"nwns_threshold_4", "twts_threshold_4",
			"nwns_threshold_5", "twts_threshold_5",
			"nwns_threshold_6", "twts_threshold_6",
			"nwns_threshold_7", "twts_threshold_7" };
	
	/**
	 * Shared by all instances and never reset: -1 means not detected yet, 1 means global threshold
	 * keys, 2 means per-core threshold keys, 3 means only the mpdecision binary (enabled or
	 * disabled) exists, and 0 means none was found.
	 */
	public static int mode = -1;
	public Context context;
	
	public static boolean isAvailable() {
		// Builds a throwaway instance only to run mode detection; modes 1, 2 and 3 all count as
		// available.
		new MpDecisionConfig(null);
		return mode != 0;
	}
	
	public MpDecisionConfig(Context context) {
		if (context != null)
			this.context = context.getApplicationContext();
		if (mode == -1) {
			// With the conf directory present, the nwns_threshold_up file decides between global
			// keys (mode 1) and per-core keys (mode 2).
			if (PathFiles.fromPath("/sys/kernel/msm_mpdecision/conf/").exists()) {
				if (PathFiles.fromPath("/sys/kernel/msm_mpdecision/conf/" + thresholdKeys[0]).exists())
					mode = 1;
				else
					mode = 2;
			}
			else if (PathFiles.fromPath("/system/bin/mpdecision").exists())
				mode = 3;
			else if (PathFiles.fromPath("/system/bin/mpdecision.disabled").exists())
				mode = 3;
			else
				mode = 0;
		}
	}

	public static class Settings {
		public boolean singleCore;
		public boolean enabled;
		public int startDelay;
		public int interval;
		public boolean paused;
		public int minCores;
		public int noMpMin;
		public int idleFrequency;
		/**
		 * Eight slots, one for each nwns/twts pair in perCoreThresholdKeys.
		 */
		public int[] thresholds = new int[8];
		public int[] times = new int[8];
		
		/**
		 * The first 8 entries are the single-core values, then 8 nwns/twts pairs, interleaved for
		 * 24 in total. For example, index 10 holds thresholds[1]. This matches the per-core
		 * key order.
		 */
		public int[] toArray() {
			int[] values = new int[8 + 8 * 2];
			values[0] = singleCore?1:0;
			values[1] = enabled?1:0;
			values[2] = startDelay;
			values[3] = interval;
			values[4] = paused?1:0;
			values[5] = minCores;
			values[6] = noMpMin;
			values[7] = idleFrequency;
			for (int i = 0; i < thresholds.length; i++) {
				values[8 + i*2] = thresholds[i];
				values[8 + i*2 + 1] = times[i];
			}
			return values;
		}

		/**
		 * Compares every scalar field, then all eight threshold and time pairs.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Settings))
				return false;
			Settings other = (Settings) o;
			if (singleCore != other.singleCore)
				return false;
			if (enabled != other.enabled)
				return false;
			if (startDelay != other.startDelay)
				return false;
			if (interval != other.interval)
				return false;
			if (paused != other.paused)
				return false;
			if (minCores != other.minCores)
				return false;
			if (noMpMin != other.noMpMin)
				return false;
			if (idleFrequency != other.idleFrequency)
				return false;
			for (int i = 0; i < thresholds.length; i++) {
				if (thresholds[i] != other.thresholds[i])
					return false;
				if (times[i] != other.times[i])
					return false;
			}
			return true;
		}
	}
	
	/**
	 * Returns false only when the file exists and overwrite is false; otherwise it writes the live
	 * values one per line through SystemAccess, then sets mode 666 and the system_file SELinux
	 * context.
	 */
	public boolean saveToFile(String path, boolean overwrite) {
		File file = new File(path);
		if (file.exists() && !overwrite) {
			return false;
		}
		file.getParentFile().mkdirs();
		int[] values = readValues();
		StringBuilder builder = new StringBuilder();
		for (int value : values) {
			builder.append(value);
			builder.append("\n");
		}
		SystemAccess.writeText(builder.toString(), path, false); 
		SystemAccess.chmod(true, false, "666", path);
		SystemAccess.chcon(false, "u:object_r:system_file:s0", path);
		return true;
	}
	
	/**
	 * The first min(values.length, 8) values go to the single-core keys, and the rest to the
	 * mode's threshold keys. For example, 12 values in mode 1 give 8 + 4 echo lines, while in mode
	 * 3 only the first 8 are written. A 24-value Settings.toArray array in mode 1 writes indices 8
	 * to 11, which are thresholds[0], times[0], thresholds[1] and times[1], matching how
	 * readSettings reads them back.
	 */
	public String buildScript(int[] values) {
		StringBuilder buffer = new StringBuilder();
		int count = Math.min(values.length, singleCoreKeys.length);
		for (int i = 0; i < count; i++) {
			buffer.append("echo ");
			Appender.appendValue(buffer, values[i], " > ", "/sys/kernel/msm_mpdecision/conf/");
			buffer.append(singleCoreKeys[i]);
			buffer.append("\n");
		}
		if (mode == 1) {
			int count2 = Math.min(values.length - count, thresholdKeys.length);
			for (int i = 0; i < count2; i++) {
				buffer.append("echo ");
				Appender.appendValue(buffer, values[i + count], " > ", "/sys/kernel/msm_mpdecision/conf/");
				buffer.append(thresholdKeys[i]);
				buffer.append("\n");
			}
		}
		else if (mode == 2) {
			int count2 = Math.min(values.length - count, perCoreThresholdKeys.length);
			for (int i = 0; i < count2; i++) {
				buffer.append("echo ");
				Appender.appendValue(buffer, values[i + count], " > ", "/sys/kernel/msm_mpdecision/conf/");
				buffer.append(perCoreThresholdKeys[i]);
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}

	/**
	 * The array length is 8 in modes 0 and 3, 12 in mode 1 and 24 in mode 2, with threshold values
	 * placed right after the single-core values.
	 */
	public int[] readValues() {
		int count = singleCoreKeys.length;
		int hotplug = 0;
		if (mode == 1) {
			hotplug = thresholdKeys.length;
		}
		else if (mode == 2) {
			hotplug = perCoreThresholdKeys.length;
		}
		
		int[] values = new int[count + hotplug];
		for (int i = 0; i < count; i++) {
			values[i] = PathFiles.readInt(TextBuilder.create("/sys/kernel/msm_mpdecision/conf/").append(singleCoreKeys[i]).toString());
		}
		if (mode == 1) {
			for (int i = 0; i < hotplug; i++) {
				values[i + count] = PathFiles.readInt(TextBuilder.create("/sys/kernel/msm_mpdecision/conf/").append(thresholdKeys[i]).toString());
			}
		}
		else if (mode == 2) {
			for (int i = 0; i < hotplug; i++) {
				values[i + count] = PathFiles.readInt(TextBuilder.create("/sys/kernel/msm_mpdecision/conf/").append(perCoreThresholdKeys[i]).toString());
			}
		}
		return values;
	}
	
	public Settings readSettings() {
		int[] values = readValues();
		// Needs more than 9 values, so only modes 1 and 2 give Settings. Other modes return null.
		// Mode 1 has 12 values, giving (12-8)>>1 = 2 pairs: thresholds[0] = nwns_threshold_up,
		// times[0] = twts_threshold_up, then the two down keys at index 1.
		if (values.length > 9) {
			Settings settings = new Settings();
			settings.singleCore = values[0] == 1;
			settings.enabled = values[1] == 1;
			settings.startDelay = values[2];
			settings.interval = values[3];
			settings.paused = values[4] == 1;
			settings.minCores = values[5];
			settings.noMpMin = values[6];
			settings.idleFrequency = values[7];
			// In mode 2 the 24 values give (24-8)>>1 = 8 pairs, which fill both arrays; the min()
			// keeps a longer array from overrunning them.
			int count = Math.min(settings.thresholds.length, (values.length - 8)>>1);
			for (int i = 0; i < count; i++) {
				settings.thresholds[i] = values[8 + i*2];
				settings.times[i] = values[8 + i*2 + 1];
			}
			return settings;
		}
		return null;
	}
	
	public void applyValues(int[] values) {
		// The whole script runs as a single ShellCommand, so all the writes are issued in one
		// call.
		String script = buildScript(values);
		
		ShellCommand cmd;
		cmd = new ShellCommand(script, true);
		cmd.run(15000);
	}
}
