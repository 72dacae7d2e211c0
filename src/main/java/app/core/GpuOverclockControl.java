/*
 * GPU control backed by one sysfs file: it reads the current GPU clock from that file and writes
 * new values through root. It applies only to devices whose model contains tf700 and where the
 * file exists. Stored settings hold just the max value, while governors, current frequency and
 * busy load are reported as unavailable.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

import lib3c.lib3c_root;

public class GpuOverclockControl implements GpuControlInterface {
    private static final String GPU_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/gpu_oc";

    @Override // app.core.GpuControlInterface
    public String describe() {
        // Reads the file on every call, so the text is the live value, or 0 when it cannot be
        // read.
        return String.valueOf(getMaxFrequency());
    }

    @Override
    public String buildScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("echo ");
        sb.append(getMaxFrequency());
        sb.append(" > ");
        sb.append(GPU_PATH);
        return sb.toString();
    }

    @Override // app.core.GpuControlInterface
    public String[] getAvailableGovernors() {
        return null;
    }

    @Override // app.core.GpuControlInterface
    public int[] getAvailableFrequencies() {
        // Fixed choices, not values read from the device.
        return new int[]{650, 700};
    }

    @Override // app.core.GpuControlInterface
    public int getDefaultValue() {
        // -1 marks the default, busy and current values as unknown.
        return -1;
    }

    @Override // app.core.GpuControlInterface
    public int getBusyPercent() {
        return -1;
    }

    @Override // app.core.GpuControlInterface
    public int getCurrentFrequency() {
        return -1;
    }

    @Override // app.core.GpuControlInterface
    public boolean hasFrequencies() {
        return false;
    }

    @Override // app.core.GpuControlInterface
    public String getName() {
        return "HUNDSBUAH";
    }

    @Override // app.core.GpuControlInterface
    public Class<?> getSettingsClass() {
        return GpuFragment2.class;
    }

    @Override // app.core.GpuControlInterface
    public int getMinFrequency() {
        return 0;
    }

    @Override // app.core.GpuControlInterface
    public String formatSetting(String governor, int max, int min) {
        // Only max is stored; governor and min are dropped.
        return String.valueOf(max);
    }

    @Override // app.core.GpuControlInterface
    public Integer[] parseSetting(String line) {
        // Only the first '+'-separated field is used; e.g. 650+x yields {650, 0}, and the second
        // slot is always 0.
        String[] args = StringUtils2.split(line, '+');
        if (args.length >= 1) {
            return new Integer[]{FormatUtils.parseInt(args[0]), 0};
        }
        return new Integer[]{0, 0};
    }

    @Override // app.core.GpuControlInterface
    public String extractValue(String line) {
        return null;
    }

    @Override // app.core.GpuControlInterface
    public int getMaxFrequency() {
        try {
            // Any read or parse failure, such as a missing file or non-numeric text, yields 0.
            return Integer.parseInt(PathFiles.readFirstLine(GPU_PATH));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override // app.core.GpuControlInterface
    public void applySettings(String line) {
        Integer value = FormatUtils.parseInt(line);
        // Input that FormatUtils cannot parse gives null and nothing is written.
        if (value != null) {
            lib3c_root.writeValue(String.valueOf(value), GPU_PATH, false);
            getMaxFrequency();
        }
    }

    @Override // app.core.GpuControlInterface
    public boolean isSupported() {
        // Lowercasing with Locale.US keeps the model check independent of the device language.
        if (!Build.MODEL.toLowerCase(Locale.US).contains("tf700")) {
            return false;
        }
        return PathFiles.fromPath(GPU_PATH).exists();
    }
}
