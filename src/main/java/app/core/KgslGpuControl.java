/*
 * Reads and writes the GPU's devfreq settings under the kgsl-3d0 sysfs directory: frequency
 * limits, governor, busy load and a temperature reading. Settings travel as strings of the form
 * max+min+governor. describe and formatSetting build them, extractValue and parseSetting take them
 * apart, and applySettings writes them back. In governor names '_' becomes '#' on the way out and
 * goes back to '_' on the way in. The frequency table and governor list are read once and cached,
 * and reading the table also sets freqScale, which formatSetting uses to restore raw units.
 */
package app.core;

import lib3c.lib3c_2;

public class KgslGpuControl implements GpuControlInterface {

    public int[] frequencyTable;
    public String[] governorList;
    /**
     * Becomes 1000 when getAvailableFrequencies divides large table entries by 1000; formatSetting
     * multiplies by it to get back raw values.
     */
    public int freqScale = 1;
    /**
     * Index into sourcePaths of the first existing temperature file, or -1 until getDefaultValue
     * finds one; sourceMultipliers is indexed in parallel.
     */
    public int sourceIndex = -1;
    public String[] sourcePaths = new String[] {
            "/sys/class/hwmon/hwmon18/temp1_input",
            "/sys/kernel/gpu/gpu_tmu"
    };
    public int[] sourceMultipliers = new int[] { 1, 10 };
    public boolean loadUnavailable = false;

    @Override
    public String extractValue(String value) {
        // Returns the third '+' field, e.g. "600+200+a#b" gives "a#b"; fewer fields or an empty
        // third field give null.
        String[] parsed = StringUtils2.split(value, '+');
        if (parsed.length < 3 || parsed[2] == null || parsed[2].length() == 0)
            return null;
        return parsed[2];
    }

    @Override
    public String describe() {
        final String governor = currentGovernor();
        return getMaxFrequency() + "+" + getMinFrequency() + "+" + (governor != null ? governor.replace("_", "#") : "");
    }

    @Override
    public int getMaxFrequency() {
        return PathFiles.readInt("/sys/class/kgsl/kgsl-3d0/devfreq/max_freq");
    }

    public String currentGovernor() {
        return PathFiles.readFirstLine("/sys/class/kgsl/kgsl-3d0/devfreq/governor");
    }

    @Override
    public String[] getAvailableGovernors() {
        if (governorList == null && PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/available_governors").fileExists()) {
            governorList = PathFiles.readLines("/sys/class/kgsl/kgsl-3d0/devfreq/available_governors");
            // A file holding all names on one space-separated line, e.g. "a b c", is split into
            // three entries; a missing file leaves the list null, so later calls try again.
            if (governorList.length == 1 && governorList[0].contains(" ")) {
                governorList = StringUtils2.split(governorList[0], ' ');
            }
        }
        return governorList;
    }

    @Override
    public Class<?> getSettingsClass() {
        return FauxGpuFragment.class;
    }

    @Override
    public int getBusyPercent() {
        String string = PathFiles.readFirstLine("/sys/class/kgsl/kgsl-3d0/gpubusy");
        // The file holds two numbers, busy and total; "250 1000" gives 25 percent, while any other
        // shape marks the load unavailable and returns 0.
        String[] parts = string != null ? StringUtils2.split(string.trim(), ' ') : new String[0];
        if (parts.length == 2) {
            long numerator = Long.parseLong(parts[0]);
            long denominator = Long.parseLong(parts[1]);
            loadUnavailable = false;
            // an idle GPU reports "0 0"
            if (denominator == 0) {
                return 0;
            }
            return (int) (numerator * 100 / denominator);
        }
        loadUnavailable = true;
        return 0;
    }

    @Override
    public void applySettings(String string) {
        if (string == null) {
            return;
        }
        try {
            String[] split = StringUtils2.split(string, '+');
            // Only a full max+min+governor string is applied; each field is written only if it
            // parses or is non-empty, and any exception silently ends the remaining writes.
            if (split.length != 3) {
                return;
            }
            Integer parsedValue = FormatUtils.parseInt(split[0]);
            if (parsedValue != null) {
                lib3c_2.write(String.valueOf((int) parsedValue), "/sys/class/kgsl/kgsl-3d0/devfreq/max_freq");
                getMaxFrequency();
            }

            parsedValue = FormatUtils.parseInt(split[1]);
            if (parsedValue != null) {
                lib3c_2.writeFile(String.valueOf((int) parsedValue), "/sys/class/kgsl/kgsl-3d0/devfreq/min_freq", false);
                getMinFrequency();
            }

            if (split[2].length() != 0) {
                lib3c_2.write(split[2].replace("#", "_"), "/sys/class/kgsl/kgsl-3d0/devfreq/governor");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getName() {
        return "Faux3D";
    }

    @Override
    public int getMinFrequency() {
        return PathFiles.readInt("/sys/class/kgsl/kgsl-3d0/devfreq/min_freq");
    }

    @Override
    public int getCurrentFrequency() {
        return PathFiles.readInt("/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq");
    }

    @Override
    public String buildScript() {
        // Emits three echo lines that write the current max, min and governor back to their
        // devfreq files.
        StringBuilder script = TextBuilder.newBuilder("echo ");
        script.append(getMaxFrequency()).append(" > ").append("/sys/class/kgsl/kgsl-3d0/devfreq/").append("max_freq").append("\n");
        script.append("echo ").append(getMinFrequency()).append(" > ").append("/sys/class/kgsl/kgsl-3d0/devfreq/").append("min_freq").append("\n");
        script.append("echo ").append(currentGovernor()).append(" > ").append("/sys/class/kgsl/kgsl-3d0/devfreq/").append("governor").append("\n");
        return script.toString();
    }

    @Override
    public boolean isSupported() {
        return PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/available_frequencies").fileExists();
    }

    @Override
    public String formatSetting(String governor, int maxFreq, int minFreq) {
        StringBuilder value = new StringBuilder();
        // Example: a raw table entry of 450000000 is stored as 450000 with freqScale 1000, so
        // passing 450000 here writes 450000000 again.
        value.append(maxFreq * freqScale).append("+");
        value.append(minFreq * freqScale).append("+");
        value.append(governor.replace("_", "#"));
        return value.toString();
    }

    @Override
    public Integer[] parseSetting(String string) {
        String[] split = StringUtils2.split(string, '+');
        // Fewer than two fields yield {0, 0}; the governor field is ignored.
        return split.length >= 2 ? new Integer[] { FormatUtils.parseInt(split[0]), FormatUtils.parseInt(split[1]) } : new Integer[] { 0, 0 };
    }

    @Override
    public boolean hasFrequencies() {
        return PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/governor").fileExists();
    }

    @Override
    public int[] getAvailableFrequencies() {
        if (frequencyTable == null) {
            FileItem2 freqFile = PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/available_frequencies");
            if (freqFile.fileExists()) {
                frequencyTable = PathFiles.readIntArraySplit(freqFile.getPath(), ' ');
                // An empty read falls back to the gpu_available_frequencies file.
                if (frequencyTable.length == 0) {
                    FileItem2 altFreqFile = PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies");
                    if (altFreqFile.fileExists()) {
                        frequencyTable = PathFiles.readIntArraySplit(altFreqFile.getPath(), ' ');
                    }
                }

                // Descending tables are reversed so index 0 is the lowest, e.g. [600, 400, 200]
                // becomes [200, 400, 600]; the refresh task takes the first and last entries as
                // the span.
                if (frequencyTable.length > 1 && frequencyTable[0] > frequencyTable[frequencyTable.length - 1]) {
                    int[] reversed = new int[frequencyTable.length];
                    for (int i = 0; i < reversed.length; ++i) {
                        reversed[reversed.length - i - 1] = frequencyTable[i];
                    }
                    frequencyTable = reversed;
                }

                for (int i = 0; i < frequencyTable.length; ++i) {
                    // Each entry above 1000000 is divided by 1000, e.g. 450000000 becomes 450000,
                    // and freqScale is set to 1000.
                    if (frequencyTable[i] > 1000000) {
                        frequencyTable[i] /= 1000;
                        freqScale = 1000;
                    }
                }
            }
        }
        return frequencyTable;
    }

    @Override
    public int getDefaultValue() {
        if (sourceIndex == -1) {
            // The first existing path wins and is remembered, so the files are probed only until
            // one is found.
            for (int i = 0; i < sourcePaths.length; ++i) {
                if (PathFiles.fromPath(sourcePaths[i]).fileExists()) {
                    sourceIndex = i;
                    break;
                }
            }
        }

        if (sourceIndex != -1) {
            int rawValue = PathFiles.readIntOrDefault(sourcePaths[sourceIndex], -1);
            // Scales the reading by that path's multiplier, e.g. 45 from the second path becomes
            // 450, before temperature conversion; with no source found, -1 is returned.
            rawValue *= sourceMultipliers[sourceIndex];
            if (rawValue != -1) {
                return FormatUtils.convertTemperature(rawValue);
            }
        }

        return -1;
    }
}
