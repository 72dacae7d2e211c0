package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

/**
 * Helper for accessing CPU related preferences
 */
public class CpuPrefs {
    /**
     * Reads "CpuBoot" as an int, with 0 when it is unset. A non-numeric value throws
     * NumberFormatException.
     */
    public static int
    getDefaultBoot() {
        return Integer.parseInt(Prefs.getPrefs().getString("CpuBoot", "0", false));
    }

    public static int
    getBootMpd(Context context) {
        // -1, which is also the default for a missing key, means there is no per-feature choice,
        // so the shared CpuBoot value applies.
        int value = Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string.PREFSKEY_CPU_BOOT_MPD), "-1"));
        if (value == -1) {
            return getDefaultBoot();
        }
        return value;
    }

    /**
     * Uses the same -1 fallback to getDefaultBoot as getBootMpd.
     */
    public static int getBootThermal(Context context) {
        int value = Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string.PREFSKEY_CPU_BOOT_THERMAL), "-1"));
        if (value == -1) {
            return getDefaultBoot();
        }
        return value;
    }

    public static int
    getBootVoltage(Context context) {
        int value = Integer.parseInt(Prefs.getPrefs().getString(context.getString(R.string.PREFSKEY_CPU_BOOT_VOLTAGE), "-1"));
        if (value == -1) {
            return getDefaultBoot();
        }
        return value;
    }

    /**
     * Loads the saved settings of a governor
     *
     * @param gov the governor name
     * @return the array of settings, or null if not set
     */
    public static ArrayList<String[]>
    loadGovernors(final String gov) {
        ArrayList<String[]> out = new ArrayList<>();
        String key = "CPU_GOVS_" + gov;
        // Stored as newline-separated name=value lines under "CPU_GOVS_" plus the governor name.
        String list = Prefs.getPrefs().getString(key, null);
        if (list != null) {
            for (String line : StringSplitter.split(list,'\n')) {
                String[] data = StringSplitter.split(line,'=');
                // Lines that do not split into exactly two parts are dropped. A present key can
                // therefore still yield an empty list; null is returned only when the key is
                // absent.
                if (data.length == 2) {
                    out.add(data);
                }
            }
            return out;
        }
        return null;
    }

    /**
     * Saves the settings of a governor
     *
     * @param gov     the governor name
     * @param params the array of settings
     * @return always false
     */
    public static boolean saveGovernors(final String gov, final ArrayList<String[]> params) {
        String key = "CPU_GOVS_" + gov;
            DatabasePreferencesEditor prefs = (DatabasePreferencesEditor)Prefs.getEditor();
        // Null or empty params store null rather than an empty string.
        if (params != null && params.size() != 0) {
            StringBuilder n = new StringBuilder();
            for (int i = 0, prmSize = params.size(); i < prmSize; i++) {
                final String[] nnn = params.get(i);
                // A row with a name and no value is not stored; loadGovernors drops such lines.
                if (nnn.length < 2) continue;
                // Example: {"up","90"} and {"down","30"} give "up=90\ndown=30\n".
                n.append(nnn[0]).append("=").append(nnn[1]).append("\n");
            }
            String n1 = n.toString();
            prefs.storeValue(key, n1);
        } else {
            prefs.storeValue(key, null);
        }
        Prefs.commit(prefs);
        return false;
    }
}
