/*
 * Controls only the GPU maximum frequency, by writing an index into a three-entry frequency table
 * through the gpu_max_freq_idx file. Which table applies depends on the device model.
 * getMaxFrequency, buildScript and applyFreq all read or write that index, and they treat an
 * out-of-range index as 0. Several other interface methods return fixed values (null, -1, 0 or
 * false), so callers get no governors, load or current frequency.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

import lib3c.lib3c_2;

public class GpuMaxFreqController implements GpuControlInterface {

    public final int[] freqTableDefault = {307000, 384000, 512000};
    public final int[] freqTableAlt = {153600, 307200, 384000};

    @Override
    public Class<?> getSettingsClass() {
        return GpuFrequencyFragment.class;
    }

    @Override
    public int[] getAvailableFrequencies() {
        // The model match is case-insensitive through Locale.US lowercasing, and only a model
        // containing that text gets the alternate table.
        if (Build.MODEL.toLowerCase(Locale.US).contains("gt-p3100")) {
            return this.freqTableAlt;
        }
        return this.freqTableDefault;
    }

    @Override
    public String[] getAvailableGovernors() {
        return null;
    }

    @Override
    public int getBusyPercent() {
        return -1;
    }

    @Override
    public String getName() {
        return "AGNI";
    }

    @Override
    public int getMinFrequency() {
        return 0;
    }

    @Override
    public int getMaxFrequency() {
        int readInt = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx");
        // A negative or out-of-range index falls back to the first table entry; for example, index
        // 5 on the default table returns 307000.
        if (readInt < 0 || readInt >= getAvailableFrequencies().length) {
            return getAvailableFrequencies()[0];
        }
        return getAvailableFrequencies()[readInt];
    }

    @Override
    public int getCurrentFrequency() {
        return -1;
    }

    @Override
    public boolean hasFrequencies() {
        return false;
    }

    @Override
    public String describe() {
        return String.valueOf(getMaxFrequency());
    }

    @Override
    public String formatSetting(String str, int i, int i2) {
        return String.valueOf(i);
    }

    @Override
    public void applySettings(String str) {
        // Null or empty input, and text that FormatUtils.parseInt cannot turn into a number, leave
        // the file untouched.
        if (str != null && str.length() != 0) {
            Integer parseInt = FormatUtils.parseInt(str);
            if (parseInt != null) {
                // Small values are table indexes, larger ones are frequencies
                if (parseInt.intValue() < this.freqTableDefault.length) {
                    // With both tables holding three entries, "2" writes index 2 directly, while
                    // "400000" is passed to applyFreq.
                    lib3c_2.writeFile(String.valueOf(parseInt), "/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx", false);
                } else {
                    applyFreq(parseInt.intValue());
                }
            }
        }
    }

    @Override
    public String buildScript() {
        // The script reproduces the current index. For example, a stored index of 1 gives "echo 1
        // > " followed by the index file path, and an invalid read is written as 0.
        int idx = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx");
        if (idx < 0 || idx >= getAvailableFrequencies().length) {
            idx = 0;
        }
        return TextBuilder.newBuilder("echo ").append(idx).append(" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx").toString();
    }

    @Override
    public String extractValue(String str) {
        return null;
    }

    @Override
    public int getDefaultValue() {
        return -1;
    }

    @Override
    public Integer[] parseSetting(String str) {
        // Only the text before the first '+' counts, and the second element is always 0. Empty
        // input gives {0, 0}, and the first element is whatever FormatUtils.parseInt returns for
        // that text.
        String[] n = StringUtils2.split(str, '+');
        int length = n.length;
        Integer valueOf = Integer.valueOf(0);
        if (length < 1 || n[0].length() == 0) {
            return new Integer[]{valueOf, valueOf};
        }
        return new Integer[]{FormatUtils.parseInt(n[0]), valueOf};
    }

    @Override
    public boolean isSupported() {
        // Support depends only on whether the index file exists.
        return PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx").exists();
    }

    /**
     * Writes the index of the first table entry at or above the requested frequency and returns
     * the maximum read back. With the default table, 400000 skips 307000 and 384000 and writes 2.
     * A request above every entry writes nothing and returns the current maximum.
     */
    public int applyFreq(int i) {
        int i2 = 0;
        for (int i3 : getAvailableFrequencies()) {
            if (i3 >= i) {
                lib3c_2.writeFile(String.valueOf(i2), "/sys/devices/system/cpu/cpu0/cpufreq/gpu_max_freq_idx", false);
                return getMaxFrequency();
            }
            i2++;
        }
        return getMaxFrequency();
    }
}
