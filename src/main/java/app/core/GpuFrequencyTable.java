/*
 * Supplies the kgsl 3D GPU's sysfs base path and a default frequency table, picked from the static
 * arrays by probing the device. getBasePath checks which sysfs directories exist, while
 * getDefaultFrequencies matches the device name, model, lowercased kernel version and GL renderer
 * in a fixed order, returning on the first match and otherwise the generic default table. The
 * minimum frequency is fixed at zero.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

public class GpuFrequencyTable extends GpuControl2 {

    public static int[] evoFrequencies = new int[]{
            200000, 266667, 320000, 400000, 512000};
    public static int[] htcOneXFrequencies = new int[]{400000, 512000};
    public static int[] matr1xFrequencies = new int[]{128000, 200000, 325000, 487500};
    public static int[] kernelDevOneFrequencies = new int[]{128000, 200000, 400000, 487500};
    public static int[] defaultFrequencies = new int[]{128000, 200000, 325000, 400000};
    public static int[] adreno330Frequencies = new int[]{200000, 320000, 389000, 450000};
    public static int[] adreno200Frequencies = new int[]{245000};
    public static int[] anthraxFrequencies = new int[]{320000, 400000, 450000, 512000};
    public static int[] viverrineFrequencies = new int[]{266667, 300000, 320000, 320000, 400000,
            450000, 512000};
    public static int[] mirageFrequencies = new int[]{160000, 200000, 266000, 320000};
    public static int[] doomKernelFrequencies = new int[]{128000, 200000, 325000, 400000, 487500, 533333};
    public static int[] kernelDevTwoFrequencies = new int[]{27000, 177778, 200000, 228571, 266667, 320000};
    public static int[] adreno205Frequencies = new int[]{177778, 200000, 228571, 266667};
    public static int[] hws7300uVoltFrequencies = new int[]{177778, 200000, 228571, 266667, 320000};

    @Override
    public String getBasePath() {

        // An existing devfreq directory yields an empty base; otherwise the first of two kgsl
        // paths that exists is returned, and the platform path is returned without any check.
        if (PathFiles.fromPath("/sys/class/kgsl/kgsl-3d0/devfreq/").exists()) {
            return "";
        }
        else if (PathFiles.fromPath("/sys/devices/fdb00000.qcom,kgsl-3d0/kgsl/kgsl-3d0/").exists()) {
            return "/sys/devices/fdb00000.qcom,kgsl-3d0/kgsl/kgsl-3d0/";
        }
        else return "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/";
    }


    @Override
    public String getName() {
        return "3D";
    }
    
    @Override
    public Class<?> getSettingsClass() {
        return GpuBrickedFragment2.class;
    }

    @Override
    public int[] getDefaultFrequencies() {
        // A missing /proc/version becomes an empty string, so each kernel-name test below simply
        // fails instead of throwing.
        String version = PathFiles.readFirstLine("/proc/version");
        if (version == null) version = "";
        else version = version.toLowerCase(Locale.US);

        // This check returns in both branches, so a matching device never reaches the model,
        // kernel or renderer tests.
        if (Build.DEVICE.toLowerCase(Locale.US).contains("hws7300u")) {
            if (version.contains("volt")) {
                return hws7300uVoltFrequencies;
            }
            return adreno205Frequencies;
        }

        String model = Build.MODEL.toLowerCase(Locale.US);
        if (model.contains("htc one x")) {
            return htcOneXFrequencies;
        }
        if (model.contains("evo")) {
            return evoFrequencies;
        }
        // Kernel names are tried in this order, so a version string holding two names gets the
        // table of the earlier one.
        if (version.contains("matr1x")) {
            return matr1xFrequencies;
        }
        if (version.contains("kerneldevone")) {
            return kernelDevOneFrequencies;
        }
        if (version.contains("anthrax")) {
            return anthraxFrequencies;
        }
        if (version.contains("viverrine")) {
            return viverrineFrequencies;
        }
        if (version.contains("mirage")) {
            return mirageFrequencies;
        }
        if (version.contains("kerneldevtwo")) {
            return kernelDevTwoFrequencies;
        }
        if (version.contains("doomkernel")) {
            return doomKernelFrequencies;
        }

        String glRenderer = GpuControl.getGlRenderer();
        // Only the vendor test is case-insensitive; the number tests are plain substrings checked
        // in order, so a renderer string containing 220 takes the second table, and one with none
        // of the three numbers falls through to the default.
        if (glRenderer.toLowerCase(Locale.getDefault()).contains("adreno")) {
            if (glRenderer.contains("200"))
                return adreno200Frequencies;
            if (glRenderer.contains("205") || glRenderer.contains("220"))
                return adreno205Frequencies;
            if (glRenderer.contains("330"))
                return adreno330Frequencies;
        }

        return defaultFrequencies;
    }

    @Override
    public int getMinFrequency() {
        return 0;
    }

}
