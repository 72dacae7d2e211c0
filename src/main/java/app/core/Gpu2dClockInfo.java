/*
 * Handles the 2D GPU core: picks a table of selectable maximum frequencies from device, model,
 * kernel and renderer names, writes a chosen maximum to two sysfs nodes with root, and can emit
 * the same writes as a shell script.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

import lib3c.lib3c_root;

public class Gpu2dClockInfo extends GpuControl2 {
    /**
     * Fixed tables returned by getDefaultFrequencies(); callers get these static arrays
     * themselves, not copies.
     */
    public static int[] evoFrequencies = {228571, 266667, 320000};
    public static int[] htcOneXFrequencies = {200000, 320000};
    public static int[] defaultFrequencies = {200000, 228000, 266666};
    public static int[] anthraxFrequencies = {300000, 320000};
    public static int[] viverrineFrequencies = {200000, 228571, 266667, 300000, 320000};
    public static int[] mirageFrequencies = {160000, 200000, 266000};
    public static int[] raymanfxFrequencies = {177778, 200000, 228571, 266667};
    public static int[] lowFrequencies = {200000};

    @Override
    public String getName() {
        return "2D";
    }

    @Override
    public Class<?> getSettingsClass() {
        return GpuBrickedFragment.class;
    }

    @Override
    public int getMinFrequency() {
        return 0;
    }

    @Override
    public int[] getDefaultFrequencies() {
        // look for custom kernel name
        String version = PathFiles.readFirstLine("/proc/version");
        if (version == null)
            version = "";
        else
            version = version.toLowerCase(Locale.US);

        // Checks run in order and the first match wins: device name, model names, kernel names,
        // then the GL renderer, else the default table.
        if (Build.DEVICE.toLowerCase(Locale.US).contains("hws7300u"))
            return lowFrequencies;
        else if (Build.MODEL.toLowerCase(Locale.US).contains("htc one x"))
            return htcOneXFrequencies;
        else if (Build.MODEL.toLowerCase(Locale.US).contains("evo"))
            return evoFrequencies;
        else if (version.contains("anthrax"))
            return anthraxFrequencies;
        else if (version.contains("viverrine"))
            return viverrineFrequencies;
        else if (version.contains("raymanfx"))
            return raymanfxFrequencies;
        else if (version.contains("mirage"))
            return mirageFrequencies;
        else {
            String ren = GpuControl.getGlRenderer();
            // The vendor test ignores case, but the two model numbers are matched in the raw
            // renderer string.
            if (ren.toLowerCase(Locale.getDefault()).contains("adreno") && (ren.contains("205") || ren.contains("220")))
                return lowFrequencies;
        }

        return defaultFrequencies;
    }

    @Override
    public int setMaxFrequency(int freq) {
        // Both 2D core nodes get the same value; the return is read back through getMaxFrequency()
        // rather than taken from freq.
        lib3c_root.writeToFile(String.valueOf(freq), "/sys/devices/platform/kgsl-2d0.0/kgsl/kgsl-2d0/max_gpuclk", false);
        lib3c_root.writeToFile(String.valueOf(freq), "/sys/devices/platform/kgsl-2d1.1/kgsl/kgsl-2d1/max_gpuclk", false);
        return getMaxFrequency();
    }

    @Override
    public String buildScript() {
        // Each line echoes the current maximum into one of the two nodes setMaxFrequency() writes.
        int freq = getMaxFrequency();
        return "echo " + freq + " > " + "/sys/devices/platform/kgsl-2d0.0/kgsl/kgsl-2d0/" + "max_gpuclk" + "\n" +
                "echo " + freq + " > " + "/sys/devices/platform/kgsl-2d1.1/kgsl/kgsl-2d1/" + "max_gpuclk" + "\n";
    }

    @Override
    public String getBasePath() {
        return "/sys/devices/platform/kgsl-2d0.0/kgsl/kgsl-2d0/";
    }
}
