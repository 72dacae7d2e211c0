/*
 * Controls the GPU through sysfs files under /sys/devices/system/gpu. Support depends on
 * freq_table existing, and the available frequencies are parsed from it one per line. The min and
 * max limits are read from and written to min_freq and max_freq. Settings travel as a "min+max"
 * string that formatSetting builds, applySettings writes and parseSetting splits into {max, min}.
 * Governors and extractValue return null, and busy percent returns -1.
 */
package app.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.SystemFiles;

public class GpuFrequencyControl implements GpuControlInterface {
	@Override
	public int getDefaultValue() {
		return -1;
	}

	@Override
	public boolean isSupported() {
		return PathFiles.fromPath("/sys/devices/system/gpu/freq_table").exists();
	}

	@Override
	public String getName() {
		return "Frequencies";
	}
	
	@Override
	public String describe() {
		return getMinFrequency() + "+" + getMaxFrequency();
	}

	@Override
	public String[] getAvailableGovernors() {
		return null;
	}

	@Override
	public int[] getAvailableFrequencies() {
		ArrayList<Integer> frequency_list = new ArrayList<Integer>();
		BufferedReader reader = null;

		try  {
			// Each line of the table must be a bare decimal integer.
			reader = new BufferedReader(new FileReader("/sys/devices/system/gpu/freq_table"), 20);
			String line;
			while ((line = reader.readLine()) != null) {
				// A non-numeric line, including a blank one, throws NumberFormatException, and the
				// whole table is discarded in favour of an empty array.
				frequency_list.add(Integer.parseInt(line));
			}
			reader.close();
			int count = frequency_list.size();
			int[] freqs = new int[count];
			for (int i=0; i<count; i++) {
				freqs[i] = frequency_list.get(i);
			}
			return freqs;
		} catch (IOException ignored) {
			Log.e("3c.control", "Cannot load gpu frequency table");
		} catch (NumberFormatException ignored) {
			Log.e("3c.control", "Cannot parse gpu frequency table");;
		} finally {
			// Closing a second time after the close in the try does no harm; this close matters on
			// the exception paths, where the reader is still open.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
		// Reached only after a read or parse failure, so callers get an empty array and never
		// null.
		return new int[0];
	}

	@Override
	public boolean hasFrequencies() {
		return true;
	}

	@Override
	public void applySettings(String settings) {
		String[] values = StringUtils2.split(settings, '+');
		// Input that does not split into exactly two parts is ignored; for example "300+600"
		// writes 300 to min_freq and 600 to max_freq, while "300" writes nothing.
		if (values.length == 2) {
			Integer value = FormatUtils.parseInt(values[0]);
			// A half that fails to parse is skipped on its own, so "abc+600" still updates the max
			// limit.
			if (value != null) {
				SystemFiles.writeValue(value + "", "/sys/devices/system/gpu/min_freq", false);
				getMinFrequency();
			}
			value = FormatUtils.parseInt(values[1]);
			if (value != null) {
				SystemFiles.writeValue(value + "", "/sys/devices/system/gpu/max_freq", false);
				getMaxFrequency();
			}
		}
	}

	@Override
	public int getBusyPercent() {
		return -1;
	}

	@Override
	public int getMinFrequency() {
		return PathFiles.readInt("/sys/devices/system/gpu/min_freq");
	}
	
	@Override
	public int getMaxFrequency() {
		return PathFiles.readInt("/sys/devices/system/gpu/max_freq");
	}
	
	@Override
	public int getCurrentFrequency() {
		return PathFiles.readInt("/sys/devices/system/gpu/current_freq");
	}
	
	@Override
	public String buildScript() {
		// Produces two lines such as "echo 300 > /sys/devices/system/gpu/min_freq" so a shell
		// script can reapply the limits read now.
		StringBuilder tmps = TextBuilder.of("echo ")
			.append(getMinFrequency())
			.append(" > ")
			.append("/sys/devices/system/gpu/min_freq")
			.append("\n")
			.append("echo ")
			.append(getMaxFrequency())
			.append(" > ")
			.append("/sys/devices/system/gpu/max_freq")
			.append("\n")
		    ;
		return tmps.toString();
	}

	@Override
	public String extractValue(String setting) {
		return null;
	}

	@Override
	public Class<?> getSettingsClass() {
		return GpuFragment4.class;
	}
	
	@Override
	public String formatSetting(String label, int max, int min) {
		// Min comes first in the string even though the parameters list max before min, which
		// matches the order applySettings expects.
		return min + "+" + max;
	}
	
	@Override
	public Integer[] parseSetting(String setting) {
		String[] values = StringUtils2.split(setting, '+');
		int count = values.length;
		// Fewer than two parts gives {0, 0}; otherwise the order is {max, min}, so "300+600" gives
		// {600, 300}, and a part that fails to parse becomes null.
		if (count < 2) return new Integer[] { 0, 0 };
		return new Integer[] { FormatUtils.parseInt(values[1]), FormatUtils.parseInt(values[0]) };
	}
}
