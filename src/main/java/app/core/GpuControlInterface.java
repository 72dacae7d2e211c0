/*
 * Contract for GPU controls: frequency, governor and busy readings, the setting string with its
 * format, parse, extract and apply methods, and boot-script generation.
 */
package app.core;

public interface GpuControlInterface {
    int getMinFrequency();
    int getMaxFrequency();
    int getCurrentFrequency();
    String[] getAvailableGovernors();
    int getBusyPercent();
    int[] getAvailableFrequencies();
    String describe();
    String extractValue(String setting);
    void applySettings(String settings);
    String buildScript();
    boolean hasFrequencies();
    String formatSetting(String governor, int max, int min);
    Integer[] parseSetting(String setting);
    Class<?> getSettingsClass();
    int getDefaultValue();
    boolean isSupported();
    String getName();
}
