/*
 * GPU control backed by the sysfs file gpu_oc, which holds an index into a table of frequencies.
 * isSupported checks the device model and the file, and sets levelSet. levelSet picks the table
 * used by getAvailableFrequencies, getMaxFrequency and setNearestLevel, so isSupported must run
 * first for the second table to apply. applySettings writes a small value as an index or maps a
 * larger one to the nearest level. The current clock comes from a separate gpu_clock file.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

import lib3c.SystemAccess;

public class GpuFrequencyReader implements GpuControlInterface {

    public final int[] gpuOcLevels = { 307, 384, 512 };
    public final int[] gpuOcLevelsHigh = { 153600, 307200, 384000 };
    /**
     * 1 selects gpuOcLevelsHigh; 0 or any other value selects gpuOcLevels.
     */
    public int levelSet = 0;

    @Override
	public String describe() {
    	return PathFiles.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc");
    }

    @Override
	public int[] getAvailableFrequencies() { 
    	if (levelSet == 1)
    		return gpuOcLevelsHigh;
    	return gpuOcLevels;    	
    }

    @Override
	public int getMaxFrequency() {
		// Levels outside the table fall back to the first entry; for example, level 2 with
		// levelSet 0 gives 512.
		int level = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc");
		if (level >= 0 && level < getAvailableFrequencies().length)
			return getAvailableFrequencies()[level]; 
		return getAvailableFrequencies()[0]; 
	}

    @Override
    public int getMinFrequency() {
        return 0;
    }

    @Override
	public boolean hasFrequencies() {
    	return false;
    }

    @Override
	public String[] getAvailableGovernors() {
    	return null;
    }

    @Override
	public String getName() {
    	return "FANCY";
    }

    @Override
	public Class<?> getSettingsClass() {
    	return GpuFancyFragment.class;
    }    

    @Override
	public void applySettings(String config) {
    	Integer freq = FormatUtils.parseInt(config);
    	if (freq != null) {
    		// Values below 3 (the length of the low table) are written as a level index. Larger
    		// values are treated as frequencies; for example, 400 with the low table becomes level
    		// 2 (512) through setNearestLevel.
    		if (freq < gpuOcLevels.length)
    			SystemAccess.writeFile(String.valueOf(freq), "/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc", false);
    		else
    			setNearestLevel(freq);
    	}
    }

    @Override
	public int getCurrentFrequency() {
		try {
			String temp = PathFiles.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/gpu_clock");
			
			// The frequency is the text before the first space; a null line, a line with no space
			// or a parse failure gives 384.
			int idx = temp==null?-1:temp.indexOf(' ');
			
			if (idx != -1) {
				String freq = temp.substring(0, idx);
				return Integer.parseInt(freq);
			}
			
			return 384;
		} catch (Exception e) {
			return 384;
		}
	}

    @Override
	public int getBusyPercent() {
    	return -1;
    }

	@Override
	public String extractValue(String setting) {
		return null;
	}

	@Override
	public String buildScript() {
		// Builds a shell line that writes the current gpu_oc contents back to the same file.
		return new StringBuilder()
			.append("echo ")
			.append(PathFiles.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc"))
			.append(" > ")
			.append("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc").toString();
	}

	@Override
	public String formatSetting(String template, int max, int min) {
		// Only max is used, returned as a string.
		return String.valueOf(max);
	}

	@Override
	public Integer[] parseSetting(String config) {
		// Takes the first '+'-separated part as the value and pairs it with 0; an empty first part
		// gives {0, 0}.
		String parts[] = StringUtils2.split(config, '+');
		if (parts.length >= 1 && parts[0].length() != 0)
			return new Integer[] { FormatUtils.parseInt(parts[0]), 0 }; 
		return new Integer[] { 0, 0 }; 
	}

	@Override
	public int getDefaultValue() {
		return -1;
	}

	@Override
	public boolean isSupported() {
		String model = Build.MODEL.toLowerCase(Locale.US);
		
		if (model.contains("galaxy nexus")) {
			levelSet = 0;
			if (PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc").exists()) {
				return true;
			}
		} else if (model.contains("gt-p3100")) {
			levelSet = 1;
			if (PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the index of the first table entry at or above freq; if no entry is that high,
	 * nothing is written. Returns getMaxFrequency, so the result reflects whatever level the file
	 * holds afterwards.
	 */
	public int setNearestLevel(int freq) {
		int[] frequencies = getAvailableFrequencies();
		for (int i = 0; i < frequencies.length; i++) {
			int val = frequencies[i];
			if (val >= freq) {
				SystemAccess.writeFile(String.valueOf(i), "/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc", false);
				break;
			}
		}
		return getMaxFrequency();
	}
}
