/*
 * Reads and writes a GPU voltage table exposed as a sysfs file, pairing each entry with the
 * frequency at the same index in a separate frequency table file. getVoltages and
 * getAvailableFrequencies parse the two files. describe joins the voltages with '+', and
 * applySettings splits such a string back and writes only the changed entries with root.
 * buildScript produces one echo command per frequency and voltage pair. The other frequency,
 * governor and setting-format methods return fixed values.
 */
package app.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.lib3c_root;

public class VoltageControl implements GpuControlInterface {
    @Override
    public boolean isSupported() {
        // Supported exactly when the voltage table file exists.
        String voltagePath = "/sys/devices/system/gpu/volt_table";
        FileItem2 voltageFile = PathFiles.fromPath(voltagePath);
        return voltageFile.exists();
    }

    @Override
    public String describe() {
        int[] voltages = getVoltages();

        StringBuilder s = new StringBuilder();
        // Voltages 900, 850 and 800 give 900+850+800; an unreadable table gives an empty string.
        for (int i : voltages) {
            if (s.length() != 0)
                s.append("+");
            s.append(i);
        }
        return s.toString();
    }

    @Override
    public String getName() {
        return "Voltages";
    }

    @Override
    public String[] getAvailableGovernors() {
        return null;
    }

    @Override
    public int[] getAvailableFrequencies() {
        String valuesPath = "/sys/devices/system/gpu/freq_table";
        BufferedReader r = null;
        ArrayList<Integer> values = new ArrayList<>();
        try {
            // Each line of the frequency table must be one integer; any read or parse failure logs
            // and returns an empty array, so callers never get a partial list.
            r = new BufferedReader(new FileReader(valuesPath), 20);
            String line;
            while ((line = r.readLine()) != null) {
                values.add(Integer.parseInt(line));
            }
            // Closed and nulled on success, so the finally block closes the reader only after an
            // exception.
            r.close();
            r = null;
            // return as numbers
            int[] ret = new int[values.size()];
            for (int i = 0; i < ret.length; i++)
                ret[i] = values.get(i);
            return ret;
        } catch (IOException e) {
            Log.e("app.control", "Cannot load gpu frequency table");
        } catch (NumberFormatException e) {
            Log.e("app.control", "Cannot parse gpu frequency table");
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception ignored) {
                }
            }
        }
        return new int[0];
    }

    @Override
    public int getCurrentFrequency() {
        return -1;
    }

    @Override
    public int getMaxFrequency() {
        return 0;
    }

    @Override
    public int getMinFrequency() {
        return 0;
    }

    @Override
    public int getBusyPercent() {
        return -1;
    }

    @Override
    public int getDefaultValue() {
        return -1;
    }

    @Override
    public boolean hasFrequencies() {
        return true;
    }

    @Override
    public String formatSetting(String name, int value, int value15) {
        return "";
    }

    @Override
    public Class<?> getSettingsClass() {
        return GpuVoltagesFragment.class;
    }

    @Override
    public Integer[] parseSetting(String value) {
        return new Integer[]{0, 0};
    }

    @Override
    public String extractValue(String setting) {
        return null;
    }

    @Override
    public void applySettings(String setting) {
        String[] params = StringUtils2.split(setting, '+');
        int count = params.length;
        // A single value is ignored: with one voltage, describe produces no '+', and applySettings
        // writes nothing. A part that is not a number throws NumberFormatException from here.
        if (count > 1) {
            int[] voltages = new int[count];
            for (int i = 0; i < count; i++) {
                voltages[i] = Integer.parseInt(params[i]);
            }
            // Voltage i is applied to frequency i of the frequency table as read now.
            applyVoltages(getAvailableFrequencies(), voltages);
        }
    }

    @Override
    public String buildScript() {
        StringBuilder script = new StringBuilder();
        int[] frequencies = getAvailableFrequencies();
        int[] voltages = getVoltages();

        // Pairs are emitted up to the shorter table; frequencies 100, 200 with voltages 900, 850
        // give the lines echo 100 900 and echo 200 850, each redirected into the voltage table.
        int max = Math.min(frequencies.length, voltages.length);
        String uv_path = "/sys/devices/system/gpu/volt_table";
        for (int i = 0; i < max; i++) {
            script.append("echo ");
            script.append(frequencies[i]);
            script.append(" ");
            script.append(voltages[i]);
            script.append(" > ");
            script.append(uv_path);
            script.append("\n");
        }
        return script.toString();
    }

    public int[] getVoltages() {
        String valuesPath = "/sys/devices/system/gpu/volt_table";
        BufferedReader r = null;
        ArrayList<Integer> values = new ArrayList<>();
        try {
            r = new BufferedReader(new FileReader(valuesPath), 20);
            String line;
            while ((line = r.readLine()) != null) {
                // Fields are split on runs of spaces; only lines with exactly two fields count,
                // and the second field is parsed after dropping its last two characters.
                String[] voltages = line.split(" +");
                if (voltages.length == 2)
                    values.add(Integer.parseInt(voltages[1].substring(0, voltages[1].length() - 2)));
            }
            r.close();
            r = null;
            // return as numbers
            int[] ret = new int[values.size()];
            for (int i = 0; i < ret.length; i++)
                ret[i] = values.get(i);
            return ret;
        } catch (IOException e) {
            Log.e("app.control", "Cannot load gpu voltage table");
        } catch (NumberFormatException e) {
            Log.e("app.control", "Cannot parse gpu voltage table");
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception ignored) {
                }
            }
        }
        return new int[0];
    }

    public void applyVoltages(int[] frequencies, int[] voltages) {
        // read current state
        int[] orig = getVoltages();
        // only write the voltages that differ from the current ones
        int max = Math.min(voltages.length, Math.min(frequencies.length, orig.length));
        String uv_path = "/sys/devices/system/gpu/volt_table";
        for (int i = 0; i < max; i++) {
            if (orig[i] != voltages[i])
                lib3c_root.writeFile(frequencies[i] + " " + voltages[i], uv_path, false);
        }
    }

}
