/*
 * Base GPU control that reads and writes files under a sysfs directory each subclass names through
 * getBasePath. Governor and frequency lists are read once and cached in fields; frequencies are
 * sorted ascending and, when above 1000000, divided by 1000, with frequencyScale recording the
 * factor so formatSetting can scale back. Settings travel as a "max+governor" string: describe and
 * formatSetting build it, and applySettings, extractValue and parseSetting take it apart. Governor
 * access tries pwrscale/trustzone/governor first and then
 * pwrscale/policy_config/trustzone/governor, in the same order for reading, writing and the boot
 * script.
 */
package app.core;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import lib3c.lib3c_root;

public abstract class GpuControl2 implements GpuControlInterface {
    public String[] availableGovernors;
    public int[] availableFrequencies;
    /**
     * Set by a field initializer, so getBasePath runs during construction before subclass fields
     * are set; file names are appended without a separator, so the value must end in one.
     */
    public String basePath = getBasePath();
    /**
     * Stays 1 until getAvailableFrequencies sees a value above 1000000, then becomes 1000.
     */
    public int frequencyScale = 1;

    public abstract int[] getDefaultFrequencies();

    public abstract String getBasePath();

    @Override
    public String extractValue(String s) {
        // Returns the governor part of "max+governor", or null when it is absent or empty; e.g.
        // "450000+simple" gives "simple".
        String[] str = StringUtils2.splitString(s, '+');
        if (str.length < 2 || str[1] == null || str[1].length() == 0)
            return null;
        return str[1];
    }

    @Override
    public String describe() {
        return getMaxFrequency() + "+" + getGovernor();
    }

    @Override
    public int getMaxFrequency() {
        return PathFiles.readInt(this.basePath + "max_gpuclk");
    }

    @Override
    public String[] getAvailableGovernors() {
        // Cached after the first call, including an empty result. Without a governor list file, a
        // fixed list is chosen by which trustzone governor file and which module parameter exists.
        if (availableGovernors == null) {
            FileItem2 current = PathFiles.fromPath(this.basePath + "available_governors");
            if (current.exists()) {
                availableGovernors = PathFiles.readLines(this.basePath + "available_governors");
            } else if (PathFiles.fromPath(this.basePath + "pwrscale/trustzone/governor").exists()) {
                if (PathFiles.fromPath("/sys/module/msm_kgsl_core/parameters/simple_laziness").exists()) {
                    availableGovernors = new String[]{"ondemand", "performance", "simple_ondemand"};
                } else if (PathFiles.fromPath("/sys/module/simple_gpu_algorithm/parameters/").exists()) {
                    availableGovernors = new String[]{"ondemand", "performance", "simple"};
                } else {
                    availableGovernors = new String[]{"ondemand", "performance"};
                }
            } else if (PathFiles.fromPath(this.basePath + "pwrscale/policy_config/trustzone/governor").exists()) {
                availableGovernors = new String[]{"ondemand", "performance", "simple"};
            } else {
                availableGovernors = new String[0];
            }
        }
        return availableGovernors;
    }

    @Override
    public int getBusyPercent() {
        Log.w("3c.control", "Reading gpubusy");
        // gpubusy holds two numbers, busy and total; e.g. "300 1200" gives 300 * 100 / 1200 = 25.
        // Any other field count, a missing file, or a total of 0 gives 0.
        String str = PathFiles.readFirstLine(this.basePath + "gpubusy");
        String[] str2;
        if (str != null) {
            str2 = str.trim().split("[ \t]+");
        } else {
            str2 = new String[]{};
        }
        DebugLog2.log(StringConcat.concat3("Reading gpubusy: ", str, " / "), str2.length, "3c.control");
        if (str2.length == 2) {
            long l1 = Long.parseLong(str2[0]);
            long l2 = Long.parseLong(str2[1]);
            if (l2 != 0) {
                return (int) (l1 * 100 / l2);
            }
        }

        return 0;
    }

    @Override
    public int[] getAvailableFrequencies() {
        if (availableFrequencies == null) {
            // The second file name is tried only when the first is missing.
            FileItem2 current = PathFiles.fromPath(this.basePath + "available_frequencies");
            if (!current.exists()) {
                current = PathFiles.fromPath(this.basePath + "gpu_available_frequencies");
            }
            if (current.exists()) {
                // read, and reverse if listed in descending order
                availableFrequencies = PathFiles.readIntArraySplit(current.getPath(), ' ');
                // A descending list such as 600 400 200 is reversed to 200 400 600.
                if (availableFrequencies.length > 1 && availableFrequencies[0] > availableFrequencies[availableFrequencies.length - 1]) {
                    int[] freqs = new int[availableFrequencies.length];
                    for (int i = 0; i < freqs.length; i++)
                        freqs[freqs.length - i - 1] = availableFrequencies[i];
                    availableFrequencies = freqs;
                }
                for (int i = 0; i < availableFrequencies.length; i++) {
                    // e.g. 450000000 becomes 450000 and frequencyScale becomes 1000; values at or
                    // below 1000000 are left as read.
                    if (availableFrequencies[i] > 1000000) {
                        availableFrequencies[i] = availableFrequencies[i] / 1000;
                        frequencyScale = 1000;
                    }
                }
            }
            // Falls back to the subclass defaults when no file gave any values.
            if (availableFrequencies == null || availableFrequencies.length == 0) {
                availableFrequencies = getDefaultFrequencies();
            }
        }
        return availableFrequencies;
    }

    @Override
    public void applySettings(String settings) {
        // Null does nothing; parse and write errors are swallowed, so a failed governor write
        // leaves the frequency already written in place.
        if (settings == null)
            return;
        try {
            String[] str = StringUtils2.splitString(settings, '+');
            if (str.length >= 1) {
                // Only a parseable first part is written as the max frequency; the governor is
                // written only when present and not empty.
                Integer val = FormatUtils.parseInt(str[0]);
                if (val != null)
                    setMaxFrequency(val);
                if (str.length >= 2 && str[1].length() != 0) {
                    setGovernor(str[1]);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int getCurrentFrequency() {
        return PathFiles.readInt(this.basePath + "gpuclk");
    }

    @Override
    public String buildScript() {
        // The script always sets max_gpuclk, and adds a governor line only for the first trustzone
        // governor file that exists.
        StringBuilder str = TextBuilder.begin("echo ").append(getMaxFrequency()).append(" > ").append(this.basePath).append("max_gpuclk").append("\n");
        if (PathFiles.fromPath(this.basePath + "pwrscale/trustzone/governor").exists()) {
            str.append("echo ").append(getGovernor()).append(" > ");
            StringAppender.appendAll(str, this.basePath, "pwrscale/trustzone/governor", "\n");
        } else if (PathFiles.fromPath(this.basePath + "pwrscale/policy_config/trustzone/governor").exists()) {
            str.append("echo ").append(getGovernor()).append(" > ");
            StringAppender.appendAll(str, this.basePath, "pwrscale/policy_config/trustzone/governor", "\n");
        }
        return str.toString();
    }

    @Override
    public boolean hasFrequencies() {
        // Only the gpu_available_frequencies file counts here.
        File freqPath = new File(StringJoiner.concat(new StringBuilder(), this.basePath, "gpu_available_frequencies"));
        return freqPath.exists();
    }

    @Override
    public String formatSetting(String gov, int max, int min) {
        // Only max is stored, scaled back to the file's unit; e.g. max 450000 with scale 1000 and
        // "ondemand" gives "450000000+ondemand".
        return "" + (max * frequencyScale) + "+" + gov;
    }

    @Override
    public Integer[] parseSetting(String value) {
        String[] str = StringUtils2.splitString(value, '+');
        if (str.length >= 1 && str[0].length() != 0) {
            return new Integer[]{FormatUtils.parseInt(str[0]), 0};
        }
        return new Integer[]{0, 0};
    }

    @Override
    public int getDefaultValue() {
        return -1;
    }

    @Override
    public boolean isSupported() {
        // Supported only when gpubusy exists and the device model is not the one excluded by name.
        return PathFiles.fromPath(this.basePath + "gpubusy").exists()
                && !Build.MODEL.toLowerCase(Locale.US).contains("tf700t");
    }

    public String getGovernor() {
        // Returns the first line of the first governor file found, or an empty string when neither
        // exists.
        FileItem2 current = PathFiles.fromPath(this.basePath + "pwrscale/trustzone/governor");
        if (current.exists()) {
            return PathFiles.readFirstLine(current.getPath());
        }
        current = PathFiles.fromPath(this.basePath + "pwrscale/policy_config/trustzone/governor");
        if (current.exists()) {
            return PathFiles.readFirstLine(current.getPath());
        }
        return "";
    }

    public void setGovernor(String gov) {
        // Writes to the same first-found file getGovernor reads; with neither file present nothing
        // is written.
        if (PathFiles.fromPath(this.basePath + "pwrscale/trustzone/governor").exists())
            lib3c_root.writeFile(gov, this.basePath + "pwrscale/trustzone/governor", false);
        else if (PathFiles.fromPath(this.basePath + "pwrscale/policy_config/trustzone/governor").exists())
            lib3c_root.writeFile(gov, this.basePath + "pwrscale/policy_config/trustzone/governor", false);
    }

    public int setMaxFrequency(int max) {
        // Returns the value read back after writing, not the value passed in.
        lib3c_root.writeFile(max + "", this.basePath + "max_gpuclk", false);
        return getMaxFrequency();
    }
}
