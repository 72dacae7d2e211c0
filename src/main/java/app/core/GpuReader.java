/*
 * Implements GpuControlInterface over the Tegra sysfs nodes. Reads come from the cap and rate
 * files, and writes go only to gpu_cap_rate. A stored setting is the cap as a bare number. No
 * governors, busy load or minimum are offered, so those methods return null, -1 or 0.
 */
package app.core;

/**
 * Tegra GPU backend: the clock rate and its cap under /sys/kernel/tegra_gpu. The cap is the
 * maximum frequency; a setting is the cap alone.
 */
public class GpuReader implements GpuControlInterface {
    public static final String PATH = "/sys/kernel/tegra_gpu/";

    @Override
    public int getMinFrequency() {
        return 0;
    }

    @Override
    public int getMaxFrequency() {
        return PathFiles.readInt(PATH + "gpu_cap_rate");
    }

    @Override
    public int getCurrentFrequency() {
        return PathFiles.readInt(PATH + "gpu_rate");
    }

    @Override
    public String[] getAvailableGovernors() {
        return null;
    }

    @Override
    public int getBusyPercent() {
        return -1;
    }

    /**
     * The available rates, in the units the page shows (the files' divided by 1000), ascending.
     */
    @Override
    public int[] getAvailableFrequencies() {
        // Splits on single spaces and divides each rate by 1000 in place before sorting. Example:
        // "900000 300000" becomes [300, 900].
        int[] rates = PathFiles.readIntArraySplit(PATH + "gpu_available_rates", ' ');
        for (int i = 0; i < rates.length; i++)
            rates[i] /= 1000;
        java.util.Arrays.sort(rates);
        return rates;
    }

    @Override
    public String describe() {
        return String.valueOf(getMaxFrequency());
    }

    @Override
    public String extractValue(String setting) {
        return null;
    }

    @Override
    public void applySettings(String settings) {
        // A setting that does not parse as an integer writes nothing.
        Integer cap = FormatUtils.parseInt(settings);
        if (cap != null)
            lib3c.lib3c.writeValue(String.valueOf(cap), PATH + "gpu_cap_rate", false);
    }

    @Override
    public String buildScript() {
        // Writes back the cap read at this moment, so running the script restores it.
        return "echo " + getMaxFrequency() + " > " + PATH + "gpu_cap_rate\n";
    }

    @Override
    public boolean hasFrequencies() {
        return false;
    }

    @Override
    public String formatSetting(String governor, int max, int min) {
        // Keeps only max, scaled up by 1000, and ignores governor and min. Example: max 600 gives
        // "600000".
        return String.valueOf(max * 1000);
    }

    @Override
    public Integer[] parseSetting(String setting) {
        Integer cap = FormatUtils.parseInt(setting);
        // Reverses formatSetting: "600000" gives {600, 0}, and an unparsable setting gives {null,
        // 0}.
        return new Integer[]{cap != null ? Integer.valueOf(cap / 1000) : null, 0};
    }

    @Override
    public Class<?> getSettingsClass() {
        return GpuInfoFragment.class;
    }

    @Override
    public int getDefaultValue() {
        return -1;
    }

    @Override
    public boolean isSupported() {
        // Support rests only on the cap file existing.
        return PathFiles.fromPath(PATH + "gpu_cap_rate").exists();
    }

    @Override
    public String getName() {
        return "Tegra";
    }
}
