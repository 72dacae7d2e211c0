/*
 * GPU control for a MALI device built on sysfs files in one device directory: it reads the max and
 * min locks, current clock, utilization and frequency table, and writes limits and the governor.
 * Settings travel as a "max+min+governor" string; formatSetting builds it, applySettings parses
 * and writes it, parseSetting and extractValue read parts of it, and describe builds it from the
 * current values. The frequency table is loaded once and cached, and scale records whether its
 * entries were divided by 1000 so formatSetting can multiply back.
 */
package app.core;

import lib3c.lib3c_2;

/**
 * MALI GPU control
 */
public class MaliGpuControl implements GpuControlInterface {
    /**
     * The position of a name in this array is the number written to and read back from
     * dvfs_governor; for example "Booster" is 2.
     */
    public String[] governors = new String[]{
            "Normal",
            "Static",
            "Booster"
    };
    /**
     * Null until the first getAvailableFrequencies call, then cached for the object's life.
     */
    public int[] frequencies;
    /**
     * Stays 1 until a table entry above 1000000 is seen, then remains 1000.
     */
    public int scale = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "MALI";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxFrequency() {
        return PathFiles.readInt("/sys/devices/11800000.mali/dvfs_max_lock");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinFrequency() {
        return PathFiles.readInt("/sys/devices/11800000.mali/dvfs_min_lock");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentFrequency() {
        return PathFiles.readInt("/sys/devices/11800000.mali/clock");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getAvailableFrequencies() {
        if (frequencies == null) {
            String table = "/sys/devices/11800000.mali/dvfs_table";
            FileItem2 file = PathFiles.fromPath(table);
            frequencies = PathFiles.readIntArraySplit(file.getPath(), ' ');
            // A table whose first entry exceeds its last is reversed to ascending order, for
            // example [600, 400, 200] becomes [200, 400, 600]; only the two ends are compared.
            if (frequencies.length > 1 && frequencies[0] > frequencies[frequencies.length - 1]) {
                int[] tempFrequencies = new int[frequencies.length];
                for (int i = 0; i < frequencies.length; i++) {
                    tempFrequencies[frequencies.length - i - 1] = frequencies[i];
                }
                frequencies = tempFrequencies;
            }
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, frequenciesLength = frequencies.length; i < frequenciesLength; i++) {
                int frequency = frequencies[i];
                // scale down values above 1000000 and remember the factor
                if (frequency > 1000000) {
                    // For example 1200000 becomes 1200; entries at or below 1000000 keep their
                    // value.
                    frequencies[i] = frequency / 1000;
                    scale = 1000;
                }
            }
        }

        return frequencies;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasFrequencies() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getAvailableGovernors() {
        return governors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getSettingsClass() {
        return GpuFragment3.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDefaultValue() {
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBusyPercent() {
        return PathFiles.readInt("/sys/devices/11800000.mali/norm_utilization");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applySettings(String line) {
        try {
            // A null line yields no splits, so nothing is written.
            String[] splits = line != null ? StringUtils2.split(line, '+') : null;
            // Exactly three parts are required; "600000+100000+Booster" writes the max lock, the
            // min lock and governor index 2, while any other count writes nothing.
            if (splits != null && splits.length == 3) {
                Integer max = FormatUtils.parseInt(splits[0]);
                if (max != null) {
                    lib3c_2.k(String.valueOf(max), "/sys/devices/11800000.mali/dvfs_max_lock", false);
                    // read back after writing
                    getMaxFrequency();
                }
                Integer min = FormatUtils.parseInt(splits[1]);
                if (min != null) {
                    lib3c_2.k(String.valueOf(min), "/sys/devices/11800000.mali/dvfs_min_lock", false);
                    getMinFrequency();
                }
                // An empty third part leaves the current governor untouched.
                if (splits[2].length() != 0) {
                    setGovernor(splits[2]);
                }
            }
        } catch (Exception ignored) {
        }
    }

    // helpers
    public final int getGovernorIndex() {
        // The index is the last character of the file's last line; a line ending in "2" gives 2,
        // while an empty file, an empty last line or a non-digit falls through to 0.
        String[] result = PathFiles.readLines("/sys/devices/11800000.mali/dvfs_governor");

        if (result.length > 0) {
            String value = result[result.length - 1];
            try {
                return Integer.parseInt(value.substring(value.length() - 1));
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    public void setGovernor(String governor) {
        // Writes the array index of the matching name; a name that matches nothing writes nothing.
        for (int i = 0, governorsLength = governors.length; i < governorsLength; i++) {
            String gov = governors[i];
            if (gov.equals(governor)) {
                lib3c_2.k(String.valueOf(i), "/sys/devices/11800000.mali/dvfs_governor", false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String buildScript() {
        // Builds three shell echo lines that write the current max lock, min lock and governor
        // index back to their files.
        StringBuilder script = TextBuilder.start("echo ");
        script.append(getMaxFrequency());
        script.append(" > ");
        script.append("/sys/devices/11800000.mali/");
        script.append("dvfs_max_lock");
        script.append("\n");
        script.append("echo ");
        script.append(getMinFrequency());
        script.append(" > ");
        ScriptUtil.appendAll(script, "/sys/devices/11800000.mali/", "dvfs_min_lock", "\n", "echo ");
        script.append(getGovernorIndex());
        script.append(" > ");
        script.append("/sys/devices/11800000.mali/");
        script.append("dvfs_governor");
        script.append("\n");
        return script.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatSetting(String line, int max, int min) {
        // Multiplies the limits by scale to undo table scaling and replaces underscores with '#';
        // with scale 1000, max 1200, min 300 and "Booster" the result is "1200000+300000+Booster".
        return max * scale + "+" + min * scale + "+" + line.replace("_", "#");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer[] parseSetting(String line) {
        // extract what we need
        String[] splits = StringUtils2.split(line, '+');
        // Fewer than two parts gives {0, 0}.
        if (splits.length >= 2) {
            return new Integer[] { FormatUtils.parseInt(splits[0]), FormatUtils.parseInt(splits[1]) };
        }
        return new Integer[] { 0, 0 };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String extractValue(String serialized) {
        String[] splits = StringUtils2.split(serialized, '+');
        // Returns the governor part only when it exists and is non-empty; otherwise null.
        if (splits.length >= 3 && splits[2] != null && splits[2].length() != 0) {
            return splits[2];
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String describe() {
        int max = getMaxFrequency();
        int min = getMinFrequency();
        int idx = getGovernorIndex();
        // An index past the end of governors leaves the governor part empty, for example
        // "600000+100000+".
        return max + "+" + min + "+" + (idx < governors.length ? governors[idx] : "");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        // Supported exactly when the max lock file exists.
        return PathFiles.fromPath("/sys/devices/11800000.mali/dvfs_max_lock").exists();
    }
}
