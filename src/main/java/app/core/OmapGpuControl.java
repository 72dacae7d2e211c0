/*
 * Drives a GPU through sysfs files in one sgxfreq directory. It reads the frequency and governor
 * lists, the frequency limit, the current frequency and the busy counters, and it writes a new
 * limit and governor. A setting travels as one "frequency+governor" string: formatSetting builds
 * it, applySettings writes it back, and parseSetting and extractValue split it. The frequency list
 * is read once and normalized, and that read also sets the scale formatSetting multiplies by, so
 * getAvailableFrequencies must run before formatSetting for divided values to be restored.
 */
package app.core;

import lib3c.lib3c_files;

public class OmapGpuControl implements GpuControlInterface {
    /**
     * Cached after the first getAvailableFrequencies call, in ascending order and possibly divided
     * by 1000.
     */
    public int[] frequencies = null;
    public String[] governors = null;
    /**
     * Stays 1 until a listed frequency above 1,000,000 is seen, then becomes 1000; formatSetting
     * multiplies by it to undo that division.
     */
    public int scale = 1;

    @Override // app.core.GpuControlInterface
    public String describe() {
        return getMaxFrequency() + "+" + getCurrentGovernor();
    }

    @Override // app.core.GpuControlInterface
    public int[] getAvailableFrequencies() {
        if (this.frequencies == null) {
            this.frequencies = PathFiles.readIntArraySplit(PathFiles.fromPath("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency_list").getPath(), ' ');
            int[] values = this.frequencies;
            int i = 0;
            // A descending list is reversed so callers always get ascending order. Example:
            // "533000000 400000000" becomes [400000000, 533000000].
            if (values.length > 1 && values[0] > values[values.length - 1]) {
                int[] reversed = new int[values.length];
                int j = 0;
                while (true) {
                    int[] current = this.frequencies;
                    if (j >= current.length) {
                        break;
                    }
                    reversed[current.length - j - 1] = current[j];
                    j++;
                }
                this.frequencies = reversed;
            }
            int[] scaled = this.frequencies;
            int length = scaled.length;
            while (i < length) {
                // Each value above 1,000,000 is divided by 1000 in place, so the example becomes
                // [400000, 533000] with scale 1000.
                if (scaled[i] > 1000000) {
                    scaled[i] = scaled[i] / 1000;
                    this.scale = 1000;
                }
                i++;
            }
        }
        return this.frequencies;
    }

    @Override // app.core.GpuControlInterface
    public String buildScript() {
        // Produces two shell echo lines that write the current frequency limit and governor back
        // into their sysfs files.
        return StringUtils.joinStrings(TextBuilder.newBuilder("echo ").append(getMaxFrequency()).append(" > ").append("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/").append("frequency_limit").append("\n").append("echo ").append(getCurrentGovernor()).append(" > "), "/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/", "governor", "\n");
    }

    @Override // app.core.GpuControlInterface
    public String[] getAvailableGovernors() {
        String readFirstLine;
        // The list is cached only after a read succeeds; if the file can't be read, this returns
        // null and the next call reads again.
        if (this.governors == null && (readFirstLine = PathFiles.readFirstLine(PathFiles.fromPath("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/governor_list").getPath())) != null) {
            this.governors = StringUtils2.split(readFirstLine, ' ');
        }
        return this.governors;
    }

    public String getCurrentGovernor() {
        return PathFiles.readFirstLine("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/governor");
    }

    @Override // app.core.GpuControlInterface
    public int getMaxFrequency() {
        return PathFiles.readInt("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency_limit");
    }

    @Override // app.core.GpuControlInterface
    public int getCurrentFrequency() {
        return PathFiles.readInt("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency");
    }

    @Override // app.core.GpuControlInterface
    public Class<?> getSettingsClass() {
        return GpuFrequencyFragment2.class;
    }

    @Override // app.core.GpuControlInterface
    public int getBusyPercent() {
        String[] split;
        String readFirstLine = PathFiles.readFirstLine("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/gpubusy");
        if (readFirstLine != null) {
            split = readFirstLine.split(" +");
        } else {
            split = new String[0];
        }
        // gpubusy is expected to hold two space-separated counts, busy then total. Example: "30
        // 120" gives 30*100/120 = 25. A zero total, a missing file or any other field count gives
        // 0.
        if (split.length == 2) {
            long total = Long.parseLong(split[1]);
            return total == 0 ? 0 : (int) ((Long.parseLong(split[0]) * 100) / total);
        }
        return 0;
    }

    @Override // app.core.GpuControlInterface
    public boolean isSupported() {
        return PathFiles.fromPath("/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency_limit").exists();
    }

    @Override // app.core.GpuControlInterface
    public String getName() {
        return "OMAP";
    }

    @Override // app.core.GpuControlInterface
    public boolean hasFrequencies() {
        return true;
    }

    @Override // app.core.GpuControlInterface
    public int getMinFrequency() {
        return 0;
    }

    @Override // app.core.GpuControlInterface
    public String formatSetting(String str, int i, int i2) {
        // Example: i 400000 with scale 1000 and str "simple_ondemand" gives
        // "400000000+simple#ondemand"; applySettings turns '#' back into '_'.
        return (i * this.scale) + "+" + str.replace("_", "#");
    }

    @Override // app.core.GpuControlInterface
    public void applySettings(String str) {
        Integer frequency;
        if (str != null) {
            try {
                String[] parts = StringUtils2.split(str, '+');
                // The frequency is written as stored, since formatSetting already multiplied it by
                // scale; a field that doesn't parse skips this write but the governor can still be
                // written.
                if (parts.length >= 1 && (frequency = FormatUtils.parseInt(parts[0])) != null) {
                    lib3c_files.writeValue(String.valueOf(frequency.intValue()), "/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/frequency_limit", false);
                    getMaxFrequency();
                }
                // A missing or empty governor part leaves the governor file untouched; any
                // exception from splitting or writing is swallowed.
                if (parts.length < 2 || parts[1].length() == 0) {
                    return;
                }
                lib3c_files.writeValue(String.valueOf(parts[1]).replace("#", "_"), "/sys/devices/platform/omap/pvrsrvkm.0/sgxfreq/governor", false);
            } catch (Exception ignored) {
            }
        }
    }

    @Override // app.core.GpuControlInterface
    public Integer[] parseSetting(String str) {
        String[] parts = StringUtils2.split(str, '+');
        if (parts.length >= 1) {
            // The second element is always 0; the first may be null when the frequency field
            // doesn't parse, which applySettings also checks for.
            return new Integer[]{FormatUtils.parseInt(parts[0]), 0};
        }
        return new Integer[]{0, 0};
    }

    @Override // app.core.GpuControlInterface
    public String extractValue(String str) {
        String[] parts = StringUtils2.split(str, '+');
        // Returns the governor part still in its '#' form, or null when it is absent or empty.
        if (parts.length >= 2 && parts[1] != null && parts[1].length() != 0) {
            return parts[1];
        }
        return null;
    }

    @Override // app.core.GpuControlInterface
    public int getDefaultValue() {
        return -1;
    }
}
