/*
 * GPU control for Exynos-style sysfs nodes: it reads and writes the max and min clocks and the
 * governor under a base directory that is resolved once and cached. Settings travel as a
 * "max+min+governor" string, built by describe or formatSetting and consumed by applySettings,
 * parseSetting and extractValue, with '_' in governor names stored as '#'. The frequency table and
 * governor list are read lazily and cached in public fields, so later calls reuse the first
 * successful read. Writers return the value read back from the node, and buildScript emits shell
 * echo lines that restore the current state.
 */
package app.core;

import android.util.Log;

import lib3c.lib3c_2;

public class Exynos3DGpuControl implements GpuControlInterface {
    /**
     * Lazily resolved by getBasePath; it stays null if neither known layout is found, so that
     * lookup is retried on each call.
     */
    public String basePath = null;
    public int[] frequencyTable;
    public String[] governors;

    @Override
    public String extractValue(String setting) {
        // Settings are "max+min+gov", so the governor is the third field; an empty or absent third
        // field yields null.
        final String[] settings = StringUtils2.split(setting, '+');
        if (settings.length >= 3 && settings[2] != null && settings[2].length() != 0) {
            return settings[2];
        }
        return null;
    }

    @Override
    public String getName() {
        return "Exynos3D";
    }

    @Override
    public String describe() {
        final String governor = getGovernor();
        // Example: max 600000, min 100000, governor "mali_ondemand" gives
        // "600000+100000+mali#ondemand"; applySettings turns '#' back into '_'.
        return getMaxFrequency() + "+" + getMinFrequency() + "+" + (governor != null ? governor.replace("_", "#") : "");
    }

    @Override
    public int[] getAvailableFrequencies() {
        // The table is cached after the first read; if gpu_freq_table does not exist it stays
        // null, null is returned and the next call tries again.
        if (frequencyTable == null) {
            final FileItem2 freqtable = PathFiles.fromPath(getBasePath() + "gpu_freq_table");
            if (freqtable.exists()) {
                frequencyTable = PathFiles.readIntArraySplit(freqtable.getPath(), ' ');
                // An empty table from the Exynos node falls back to the kgsl available-frequencies
                // list.
                if (frequencyTable.length == 0) {
                    final FileItem2 availableFrequencies = PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies");
                    if (availableFrequencies.exists()) {
                        frequencyTable = PathFiles.readIntArraySplit(availableFrequencies.getPath(), ' ');
                    }
                }
                // Reverse a table listed in descending order
                if (frequencyTable.length > 1 && frequencyTable[0] > frequencyTable[frequencyTable.length - 1]) {
                    // Example: [600, 400, 100] is copied back to front into [100, 400, 600], so
                    // callers always get ascending order.
                    int[] tmp = new int[frequencyTable.length];
                    for (int i = 0; i < tmp.length; i += 1) {
                        tmp[tmp.length - i - 1] = frequencyTable[i];
                    }
                    frequencyTable = tmp;
                }
            }
        }

        return frequencyTable;
    }

    @Override
    public int getMaxFrequency() {
        return PathFiles.readInt(getBasePath() + "gpu_max_clock");
    }

    public int setMaxClock(int max_clock) {
        lib3c_2.fix(true, false, "777", getBasePath() + "gpu_max_clock");
        lib3c_2.setValue(String.valueOf(max_clock), getBasePath() + "gpu_max_clock", false);
        // Returns the value read back from the node after writing, so the caller sees what the
        // kernel accepted rather than what was requested.
        return getMaxFrequency();
    }

    @Override
    public int getMinFrequency() {
        return PathFiles.readInt(getBasePath() + "gpu_min_clock");
    }

    public int setMinClock(int min_clock) {
        lib3c_2.fix(true, false, "777", getBasePath() + "gpu_min_clock");
        lib3c_2.setValue(String.valueOf(min_clock), getBasePath() + "gpu_min_clock", false);
        return getMinFrequency();
    }

    @Override
    public int getCurrentFrequency() {
        return PathFiles.readInt(getBasePath() + "gpu_clock");
    }

    @Override
    public String[] getAvailableGovernors() {
        if (governors == null) {
            final FileItem2 gov = PathFiles.fromPath(getBasePath() + "gpu_available_governor");
            if (gov.exists()) {
                governors = PathFiles.readLines(getBasePath() + "gpu_available_governor");
                // All governors may be listed on a single line
                if (governors.length == 1 && governors[0].contains(" ")) {
                    governors = StringUtils2.split(governors[0], ' ');
                }
                else {
                    DebugLog2.logCount(TextBuilder.begin("Cannot get GPU governor from multiline: "), governors.length, "3c.control");
                }
                for (int i = 0; i < governors.length; i += 1) {
                    Log.w("3c.control", "Found GPU governor: " + governors[i]);
                    // Strips the first and last character, so "[simple]" becomes "simple"; the
                    // active governor may be shown bracketed.
                    if (governors[i].startsWith("[")) {
                        governors[i] = governors[i].substring(1, governors[i].length() - 1);
                    }
                }
            }
        }

        return governors;
    }

    public String getGovernor() {
        String governor;
        final String governorz = PathFiles.fromPath(getBasePath() + "gpu_governor").getPath();
        String line = PathFiles.readFirstLine(governorz);
        if (line != null) {
            final int start = line.indexOf('[');
            final int end = line.indexOf(']');
            // Example: "simple [performance] powersave" yields "performance"; a line without
            // brackets is used whole, and an unreadable node yields null.
            if (start != -1 && end != -1) {
                governor = line.substring(start + 1, end);
            }
            else {
                governor = line;
            }
        }
        else {
            Log.w("3c.control", "Cannot determine GPU governor from " + line);
            governor = line;
        }
        return governor;
    }

    @Override
    public int getBusyPercent() {
        int ret = 0;
        String data = PathFiles.readFirstLine(getBasePath() + "gpu_busy");
        // Splitting on runs of spaces lets "21   74" parse as two values; unreadable data gives an
        // empty array and falls to the error branch.
        String[] values = data != null ? data.trim().split(" +") : new String[0];
        // Some systems show like 21 74
        if (values.length == 2) {
            long l1 = StringUtils2.parseLong(values[0], 0L);
            // An unparsable total defaults to 1, while a parsed total of zero skips the division
            // and leaves 0.
            long l2 = StringUtils2.parseLong(values[1], 1L);
            if (l2 != 0L)
                ret = (int) (l1 * 100 / l2);
        }
        else if (values.length == 1) {
            // Other systems show like 21%
            if (values[0].endsWith("%")) {
                values[0] = values[0].replace("%", "");
                // Example: "21%" becomes "21" and then 21; a single value without '%' leaves the
                // result at 0.
                ret = StringUtils2.parseIntOrDefault(values[0], 0);
            }
        }
        else {
            ErrorLogger.log("Cannot read GPU load from ", data, "3c.control");
        }
        return ret;
    }

    @Override
    public boolean isSupported() {
        // Support is judged by the governor list node existing under the resolved base path.
        return PathFiles.fromPath(getBasePath() + "gpu_available_governor").exists();
    }

    @Override
    public boolean hasFrequencies() {
        return true;
    }

    @Override
    public String buildScript() {
        // Three echo lines restore the current max clock, min clock and governor, each read live
        // from sysfs when the script is built.
        final StringBuilder script = TextBuilder.begin("echo ");
        script.append(getMaxFrequency()).append(" > ").append(getBasePath()).append("gpu_max_clock").append("\n");
        script.append("echo ").append(getMinFrequency()).append(" > ").append(getBasePath()).append("gpu_min_clock").append("\n");
        script.append("echo ").append(getGovernor()).append(" > ").append(getBasePath()).append("gpu_governor").append("\n");
        return script.toString();
    }

    @Override
    public String formatSetting(String gov, int freqmax, int freqmin) {
        // Same "max+min+gov" layout as describe, with '_' stored as '#'.
        return freqmax + "+" + freqmin + "+" + gov.replace("_", "#");
    }

    @Override
    public Integer[] parseSetting(String set) {
        final String[] settings = StringUtils2.split(set, '+');
        // Only the two clock fields are returned, in max, min order; fewer than two fields gives
        // {0, 0}.
        if (settings.length >= 2) {
            return new Integer[] {
                    FormatUtils.parseInt(settings[0]),
                    FormatUtils.parseInt(settings[1]),
            };
        }
        else
            return new Integer[] {
                    0,
                    0,
            };
    }

    @Override
    public void applySettings(String set) {
        if (set != null) {
            try {
                String[] settings = StringUtils2.split(set, '+');
                // Exactly three fields are required; max is written before min, and any exception
                // during parsing or writing is swallowed so a bad setting leaves the GPU unchanged
                // from that point on.
                if (settings.length == 3) {
                    Integer integer = FormatUtils.parseInt(settings[0]);
                    if (integer != null) {
                        setMaxClock(integer);
                    }
                    integer = FormatUtils.parseInt(settings[1]);
                    if (integer != null) {
                        setMinClock(integer);
                    }
                    if (settings[2].length() != 0) {
                        setGovernor(settings[2].replace("#", "_"));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Class<?> getSettingsClass() {
        return ExynosGpuFragment.class;
    }

    @Override
    public int getDefaultValue() {
        int temperature = -1;
        // -1 marks a missing or unreadable temperature node; the Exynos path is tried first, then
        // the fixed kernel path, and -1 is returned when both fail.
        float tmu = PathFiles.readFloat(getBasePath() + "gpu_tmu", -1f);
        if (tmu == -1f) {
            tmu = PathFiles.readFloat("/sys/kernel/gpu/gpu_tmu", -1f);
        }
        if (tmu != -1f) {
            // The reading is truncated to an int before FormatUtils converts it to the display
            // unit.
            temperature = (int) tmu;
            temperature = FormatUtils.convertTemperature(temperature);
        }
        return temperature;
    }

    /**
     * Resolves the directory once: the gpusysfs platform node wins, otherwise /sys/kernel/gpu/ is
     * used unless the kgsl devfreq governor node exists.
     */
    public String getBasePath() {
        // Stays unset when the kgsl devfreq governor is present
        if (basePath == null)
            if (PathFiles.fromPath("/sys/devices/platform/gpusysfs/").exists()) {
                basePath = "/sys/devices/platform/gpusysfs/";
            } else if (!PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/governor").exists()) {
                basePath = "/sys/kernel/gpu/";
            }
        return basePath;
    }

    public void setGovernor(final String gov) {
        lib3c_2.writeValue(gov, getBasePath() + "gpu_governor");
    }
}
