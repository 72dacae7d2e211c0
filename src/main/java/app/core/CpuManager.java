/*
 * Reads CPU state from sysfs and procfs files and changes it by running root shell commands.
 * Nearly all discovered state lives in static fields, so every instance shares it. Each probe is
 * lazy and cached: -1 means not yet probed, -2 means nothing usable was found, and a non-negative
 * value indexes a path array. Frequency data flows from ensureLoaded through loadFrequencyTables
 * and loadFrequencies into the parallel cpuIds and cpuFreqTables arrays. Voltage data flows from
 * loadVoltageTable through parseFrequencyFile into voltageTable, and buildVoltageScript turns a
 * table back into shell commands that are run at once or saved as boot scripts.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import lib3c.RootUtils;

/**
 * Reads and controls CPU frequencies, governors, voltages and temperature.
 */
public class CpuManager {
    /**
     * Core index of the first CPU in each frequency domain, parallel to cpuFreqTables; null until
     * loadFrequencies or the fallback at the end of loadFrequencyTables fills it. Entries are
     * always added in ascending order, which getFrequencyTable and getFrequencyAt rely on when
     * they pick the last id not above a core index.
     */
    public static int[] cpuIds = null;
    /**
     * Ascending frequency steps per domain; in loadFrequencies each row is widened by
     * addBoundaries to that core's cpuinfo min and max.
     */
    public static int[][] cpuFreqTables = null;
    public static int cpuMaxFrequency;
    public static int cpuMinFrequency;
    /**
     * Sensor probe state: -1 not probed, -2 no usable sensor, otherwise an index into
     * temperatureSensorPaths that readTemperatureSensor reads.
     */
    public static int tempSensorIndex = -1;
    /**
     * Time in milliseconds of the last /proc/stat sample in getCpuLoad; 0 means no sample yet,
     * which bypasses the 900 ms throttle on the first call.
     */
    public static long lastLoadCheckTime;
    /**
     * Boot script written by applyVoltageSettings and removed by resetVoltageAsync when isMain is
     * true; both script names sit in the directory from ConfigBase.getScriptDir().
     */
    public final String bootScriptA = ConfigBase.getScriptDir() + "99_at_00_cpu";
    /**
     * Boot script written by applyCpuSettings and removed by resetVoltageAsync when isMain is
     * false.
     */
    public final String bootScriptB = ConfigBase.getScriptDir() + "99_at_01_cpu";
    /**
     * Application context from the constructor, or null when the constructor got null;
     * loadFrequencyTables and applyVoltageSettings pass it on to helper classes.
     */
    public Context appContext;
    /**
     * Last temperature from readTemperatureSensor after FrequencyBounds.toCelsius; -1 marks an
     * unparsable reading, which readTemperature turns into 0 and a disabled sensor.
     */
    public static int temperature;
    /**
     * Last value read from the current-frequency file, also set as a side effect of
     * detectFreqFile; readCpuFileValue returns it unchanged when no frequency file was found.
     */
    public static int lastSensorReading;
    /**
     * Cumulative total and idle jiffies of the previous /proc/stat sample; getCpuLoad subtracts
     * them from the new sample, so the first sample measures load since boot.
     */
    public static long prevTotalTime;
    public static long prevIdleTime;
    /**
     * Candidate sensor files in probe order. The array reference is final but its elements are
     * not: readTemperature overwrites the two thermal_zone0 entries with the path of whichever
     * thermal zone it tries, so after probing those slots may name another zone.
     */
    public static final String[] temperatureSensorPaths = {
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/devices/virtual/thermal/thermal_zone0/temp"
    };
    /**
     * Current-frequency file probe state: -1 not probed, -2 none found, otherwise an index into
     * freqFilePaths; isAvailable reports false only for -2.
     */
    public static int freqFileIndex = -1;
    /**
     * Candidate files for cpu0; per-core paths are made by replacing "cpu0" with "cpuN".
     */
    public final String[] freqFilePaths = {
            "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq"
    };
    /**
     * Voltage table probe state: -1 not probed, -2 no table could be parsed, otherwise an index
     * shared by voltageTablePaths, voltageTableType and uvTablePaths, which therefore must keep
     * the same length and order.
     */
    public static int voltageTableIndex = -1;
    /**
     * Time-in-state probe state: -1 not checked, 1 one of the stats files has content, 0 none has.
     */
    public static int statsAvailable = -1;
    /**
     * Becomes false when parseFrequencyFile sees a frequency sort before all earlier ones, meaning
     * the file lists steps from high to low. buildVoltageScript then writes values from the last
     * row to the first, and readVoltageTable mirrors them back. Nothing in this class sets it back
     * to true.
     */
    public static boolean voltageAscending = true;
    /**
     * Rows sorted by ascending frequency. Column 0 holds the frequency, column 1 the second
     * voltage of a file line (or its only one), and column 2 the first voltage. For format 3
     * tables, columns 2 and up hold cores 1 and up. The table is built with cpuCount + 1 columns
     * when cpuCount is above 2, otherwise with 3 columns.
     */
    public static int[][] voltageTable = null;
    // Format of each entry of voltageTablePaths, see buildVoltageScript()
    public static final int[] voltageTableType = {
            0,
            0,
            0,
            4,
            1,
            2,
            3,
            1,
            2,
            2,
    };
    /**
     * Files probed by loadVoltageTable in this order; the first one that exists and parses without
     * throwing is kept.
     */
    public static final String[] voltageTablePaths = {
            "/sys/devices/system/cpu/cpufreq/frequency_voltage_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/frequency_voltage_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_freq_voltage_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels_havs",
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels",
            "/sys/class/misc/customvoltage/UV_mV_table",
            "/sys/class/misc/customvoltage/vdd_levels",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_level",
    };
    /**
     * Files that buildVoltageScript writes, indexed like voltageTablePaths. The first three
     * entries differ from the file that was read; the rest are the same path.
     */
    public static final String[] uvTablePaths = {
            "/sys/devices/system/cpu/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_UV_mV_table",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels_havs",
            "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels",
            "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels",
            "/sys/class/misc/customvoltage/UV_mV_table",
            "/sys/class/misc/customvoltage/vdd_levels",
            "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_level",
    };
    /**
     * Whether the cpu_user_cap module parameter exists. It is null until the first constructor
     * probes it, so instance methods such as setMaxFrequency can unbox it.
     */
    public static Boolean cpuUserCapExists = null;
    /**
     * Whether cpu0 exposes screen_off_max_freq; it also serves as the flag that the one-time
     * constructor probe has run.
     */
    public static Boolean screenOffMaxExists = null;
    /**
     * Number of possible cores, that is the highest core index plus one; 0 until getMaxCpuCount
     * computes it.
     */
    public static int cpuCount = 0;
    /**
     * Last load percentage from getCpuLoad; -1 while no source has produced one.
     */
    public static int cpuLoad = -1;
    /**
     * Time of the last throttled sensor read in readTemperature; it is not set during probing, so
     * the first call after a probe reads again at once.
     */
    public static long lastTempReadTime = 0L;
    /**
     * Governor names and primary frequency steps, null until loadFrequencyTables runs.
     * getGovernors and getFrequencies replace a null with an empty array so callers never get
     * null.
     */
    public static String[] governors = null;
    public static int[] frequencies = null;
    /**
     * Steps of the second frequency domain. Unlike the tables above it is per instance, so each
     * new CpuManager starts without it and loadFrequencyTables recomputes it.
     */
    public int[] secondaryFrequencies;
    /**
     * Set while runVoltageScript reloads the table, so a FileNotFoundException inside that reload
     * cannot start another chmod run.
     */
    public boolean loadingVoltages;
    
    /**
     * Keeps only the application context. The first construction in the process probes the
     * cpu_user_cap and screen_off_max_freq files and the core count. Later constructions skip this
     * because screenOffMaxExists is then non-null.
     */
    public CpuManager(Context context) {
        new ArrayList<>();
        secondaryFrequencies = null;
        loadingVoltages = false;
        if (context != null)
            appContext = context.getApplicationContext();
        if (screenOffMaxExists == null) {
        	screenOffMaxExists = PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq").exists();
        	cpuUserCapExists = PathFiles.fromPath("/sys/module/cpu_tegra/parameters/cpu_user_cap").exists();
        	getMaxCpuCount();
        }
    }
    
    /**
     * Path of the saved reset voltages, dataDir + "/resetVoltage". getResetTable parses it with
     * readVoltageTable, so the file must start with a buildVoltageScript summary line.
     */
    public static String getResetVoltagePath(Context context) {
		return new StringBuilder(context.getApplicationInfo().dataDir).append("/").append("resetVoltage").toString();
    }

    /**
     * The first call constructs an instance and reads cpu0's frequency, which runs detectFreqFile;
     * after that the cached index answers directly.
     */
    public static boolean isAvailable(Context context) {
        if (freqFileIndex == -1)
        	(new CpuManager(context)).readCpuFileValue(0);
    	
    	return (freqFileIndex != -2);
    }
    
    /**
     * isVoltageControl runs first and short-circuits, so voltageTableType is only indexed once
     * voltageTableIndex is non-negative.
     */
    public static boolean isHavsTable(Context context) {
    	return (isVoltageControl(context) && voltageTableType[voltageTableIndex] == 4);
    }
    /**
     * Same guard as isHavsTable, testing for the per-core format 3.
     */
    public static boolean isType3Table(Context context) {
    	return (isVoltageControl(context) && voltageTableType[voltageTableIndex] == 3);
    }
    
    /**
     * Stricter than hasTemperatureSensor: a first reading of exactly 0 marks the sensor unusable
     * (-2) even when probing had found one. After that, readTemperature returns the cached value
     * without reading.
     */
    public static boolean isTemperatureSupported(Context context) {
        if (tempSensorIndex == -1) {
            int temp = (new CpuManager(context)).readTemperature();
            if (temp == 0)
                tempSensorIndex = -2;
        }

        return (tempSensorIndex != -2);
    }

    public static boolean hasTimeInState() {
        // Checks the per-cpu, global and overall time_in_state files in that order. The first file
        // whose first line is non-empty decides, and the answer is cached for the process.
        if (statsAvailable == -1) {
            // Check which stats file has content
        	String[] lines = PathFiles.readLines("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state");
            if (lines.length > 0 && lines[0].length() > 0) {
                statsAvailable = 1;
                Log.w("cpuapp.control",
                        "Stats available in /sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state");
            }
            else {
            	lines = PathFiles.readLines("/sys/devices/system/cpu/cpufreq/all_time_in_state");
            	if (lines.length > 0 && lines[0].length() > 0) {
            		statsAvailable = 1;
            		Log.w("cpuapp.control", "Stats available in /sys/devices/system/cpu/cpufreq/all_time_in_state");
            	}
            	else {
            		lines = PathFiles.readLines("/sys/devices/system/cpu/cpufreq/overall_stats/overall_time_in_state");
            		if (lines.length > 0 && lines[0].length() > 0) {
            			statsAvailable = 1;
            			Log.w("cpuapp.control", "Stats available in /sys/devices/system/cpu/cpufreq/overall_stats/overall_time_in_state");
            		}
            		else {
            			statsAvailable = 0;
            		}
            	}
            }

        }
        return statsAvailable == 1;
    }

    /**
     * loadVoltageTable(false) probes only while the index is -1. When it starts a root chmod it
     * returns early and leaves -1, so this reports false until a later probe succeeds.
     */
    public static boolean isVoltageControl(Context context) {
        if (!isAvailable(context))
            return false;
        (new CpuManager(context)).loadVoltageTable(false);

        return (voltageTableIndex >= 0);
    }
    
    public int getMinFrequency() {
		return getCpuMinFrequency(0);
    }
    
    /**
     * Reads the core's scaling_min_freq by rewriting the cpu0 path; for example, core 3 reads
     * /sys/devices/system/cpu/cpu3/cpufreq/scaling_min_freq.
     */
    public int getCpuMinFrequency(int cpu) {
		int lastFreq = PathFiles
				.readInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq"
						.replace("cpu0", "cpu" + cpu));

		// if no value, take from cpu info
		if (lastFreq == 0) {
			// A 0 reading falls back to cpu0's cpuinfo_min_freq whatever core was requested, so on
			// multi-domain systems the fallback is the first domain's hardware minimum.
			lastFreq = PathFiles
					.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
		}
		return lastFreq;
    }
    
    /*
	 * Reset voltage loading from STD_RESET
	 */
    public int[][] getResetTable(Context context) {
    	// Returns rows of [frequency, reset voltage]. For format 0 the reset voltage is column 2
    	// of the live table, the base that buildVoltageScript subtracts from. Other formats read
    	// the saved file at getResetVoltagePath, and any failure there gives null.
    	int[][] resetTable = null;
    	if (voltageTableIndex >= 0 && voltageTableType[voltageTableIndex] == 0) {
    		// An empty table, or one without a column 2, gets a single forced reload before the
    		// method gives up with null.
    		if (voltageTable.length == 0 || voltageTable[0].length < 3) {
    			Log.w("cpuapp.control", "STD_Reset table incoherent: no reset data stored, reading again");
    			loadVoltageTable(true);
    			if (voltageTable.length == 0 || voltageTable[0].length < 3) {
    				return null;
    			}
    		}
    		// Example: row [1200000, 1150, 1200] becomes [1200000, 1200].
    		resetTable = new int[voltageTable.length][2];
    		for(int i = 0; i < resetTable.length; i++) {
    			resetTable[i][0] = voltageTable[i][0];
    			resetTable[i][1] = voltageTable[i][2];
    		}
    	}
    	else {
    		// read reset voltages table
        	String resetTableFIle = getResetVoltagePath(context);
        	resetTable = readVoltageTable(resetTableFIle);
    	}
    	
    	return resetTable;
    }
    
    /*
	 * Temperature is read at most every 900 ms
	 */
    public int readTemperature() {
		// find temperature file
		if (tempSensorIndex == -1) {
			// Probing scans each candidate that exists directly or as root. A sensor is selected
			// inside the thermal-zone branch for indices 2 and 7, which lists the type files of
			// all zones.
			for (int i = 0, count = temperatureSensorPaths.length; i < count; i++) {
				FileItem2 temperatureTmp = PathFiles
						.fromPath(temperatureSensorPaths[i]);
				if (temperatureTmp.exists() || RootUtils.existsAsRoot(temperatureTmp.getPath())) {
					Log.v("cpuapp.control",
							"Trying to read CPU temperature sensor from " + temperatureSensorPaths[i] + " / " + i);
					/*
					 * Skip thermal zones whose type is not a CPU sensor
					 */
					if (i == 2 || i == 7) {
						ArrayList<String> result = RootUtils.listFileContents(
								temperatureSensorPaths[i].replace("0", "*").replace("/temp", "/type"), null);
						if (result != null) {
							// Sorting is by string, so thermal_zone10 comes before thermal_zone2,
							// and acceptable zones are tried in that order.
							Collections.sort(result);
							int j;
							for (j = 0; j < result.size(); j++) {
								String file = result.get(j);
								int index = file.indexOf(':');
								if (index == -1)
									continue;
								String type = file.substring(0, index);
								String content = file.substring(index + 1).toLowerCase(Locale.getDefault());
								Log.v("cpuapp.control", "Found CPU temperature under " + type + " = " + content);
								// Zones whose lowercased type contains any of these substrings are
								// skipped. Matching is by substring, so a short entry such as "ac"
								// rejects every type containing those two letters in a row.
								if (content.contains("bms") || content.contains("battery") || content.contains("vbat") ||
										content.contains("soc") || content.contains("ddr") || content.contains("isp") ||
										content.contains("ac") || content.contains("board") || content.contains("diode") ||
										content.contains("gauge") || content.contains("camera")|| content.contains("aoss") ||
										content.contains("pm61") || content.contains("flash") || content.contains("ibat") ||
										content.contains("pmi6") || content.contains("adc") || content.contains("backlight") ||
										content.contains("cdsp") || content.contains("wlan") || content.contains("video") ||
										content.contains("modem") || content.contains("mdmss") || content.contains("usb")
										)
									continue;
								// Accepted sensor: enable its mode file and read it
								temperatureSensorPaths[i] = type.replace("/type", "/temp");
								// Before reading, "enabled" is written to the zone's mode file as
								// root. The slot in temperatureSensorPaths has already been
								// replaced, even if the zone is then rejected.
								RootUtils.writeValue("enabled", type.replace("/type", "/mode"), false);
								readTemperatureSensor(i);
								// A zone is accepted only when its converted reading is above 0.
								// readTemperatureSensor leaves temperature unchanged when the file
								// yields no line, so an earlier value can count here.
								if (temperature > 0) {
									InfoLog.log(new StringBuilder("Found CPU temperature under ").append(temperatureSensorPaths[i]).append(" = "), temperature, "cpuapp.control");
									tempSensorIndex = i;
									// The break ends only the zone loop. The outer loop keeps
									// going, so a later candidate can still overwrite
									// tempSensorIndex.
									break;
								}
							}
						}
					}
				}
			}
			// When no zone was accepted, -2 stops any further probing for the process.
			if (tempSensorIndex == -1)
				tempSensorIndex = -2;
		}

		if (tempSensorIndex >= 0) {
			// read sensor at most every 900 ms
			long currentTime = (new Date()).getTime();
			// Within 900 ms of the last read the cached value is returned; for example, calls at t
			// and t+500 ms read the file only once.
			if (currentTime - lastTempReadTime < 900)
				return temperature;
			lastTempReadTime = currentTime;
			readTemperatureSensor(tempSensorIndex);
			// An unparsable reading disables the sensor permanently and reports 0.
			if (temperature == -1) {
				temperature = 0;
				tempSensorIndex = -2;
			}
		}
		return temperature;
	}
    
    /**
     * The returned script's first line is "#!" followed by the voltage applied to each row;
     * readVoltageTable parses this after skipping three characters. The echo commands for the
     * current format follow. A customTable row overrides the matching voltageTable row, by index
     * not by frequency, only when its frequency and voltage are both non-zero. Example, format 1
     * ascending, table voltages 950 and 1000, custom rows [200000, 900] and [400000, 0]: the
     * summary is "#! 900 1000" and the command is echo "900 1000 " > file.
     */
    public final String buildVoltageScript(int[][] customTable) {
		if (voltageTable == null) {
			loadVoltageTable(false);
		}

		StringBuilder tmp = new StringBuilder("#!");
		StringBuilder script = new StringBuilder();
		// Any exception, such as a negative voltageTableIndex or a row missing from voltageTable,
		// ends building. The partial text is still returned, at least "#!\n".
		try {
			int size = customTable.length;
			String filePath = uvTablePaths[voltageTableIndex];
			
			// apply all UV
			switch (voltageTableType[voltageTableIndex]) {
			// Format 0 writes column 2 minus the target voltage; for example, base 1200 and target
			// 1150 write 50, while the summary line keeps the absolute 1150.
			case 0:
				script.append("echo \"");
				if (voltageAscending)
					for (int i = 0; i < size; i++) {
						if (customTable[i][0] != 0 && customTable[i][1] != 0) {
							tmp.append(" ").append(customTable[i][1]);
							script.append(voltageTable[i][2] - customTable[i][1])
									.append(" ");
						} else {
							tmp.append(" ").append(voltageTable[i][1]);
							script.append(voltageTable[i][2] - voltageTable[i][1]).append(" ");
						}
					}
				else
					for (int i = size - 1; i >= 0; i--) {
						if (customTable[i][0] != 0 && customTable[i][1] != 0) {
							tmp.append(" ").append(customTable[i][1]);
							script.append(voltageTable[i][2] - customTable[i][1])
									.append(" ");
						} else {
							tmp.append(" ").append(voltageTable[i][1]);
							script.append(voltageTable[i][2] - voltageTable[i][1]).append(" ");
						}
					}
				script.append("\" > ").append(filePath).append("\n");
				break;
			case 1:
				script.append("echo \"");
				if (voltageAscending) {
					for (int i = 0; i < size; i++) {
						// use non-zero custom
						if (customTable[i][0] != 0 && customTable[i][1] != 0) {
							tmp.append(" ").append(customTable[i][1]);
							script.append(customTable[i][1]).append(" ");
						} else {
							tmp.append(" ").append(voltageTable[i][1]);
							script.append(voltageTable[i][1]).append(" ");
						}
					}
				} else {
					for (int i = size - 1; i >= 0; i--) {
						// use non-zero custom
						if (customTable[i][0] != 0 && customTable[i][1] != 0) {
							tmp.append(" ").append(voltageTable[i][1]);
							script.append(customTable[i][1]).append(" ");
						} else {
							tmp.append(" ").append(voltageTable[i][1]);
							script.append(voltageTable[i][1]).append(" ");
						}
					}
				}
				
				script.append("\" > ").append(filePath).append("\n");
				break;	
			case 2:
				// Formats 2 and 3 take the frequency from customTable column 0 even when they fall
				// back to the table voltage, so callers must fill column 0 for every row.
				for (int i = 0; i < size; i++) {
					// use non-zero custom
					if (customTable[i][0] != 0 && customTable[i][1] != 0) {
						tmp.append(" ").append(customTable[i][1]);
						script.append("echo \"").append(customTable[i][0])
								.append(" ").append(customTable[i][1])
								.append("\" > ").append(filePath).append("\n");
					} else {
						tmp.append(" ").append(voltageTable[i][1]);
						script.append("echo \"").append(customTable[i][0])
								.append(" ").append(voltageTable[i][1])
								.append("\" > ").append(filePath).append("\n");
					}
				}
				break;
			case 3:
				for (int i = 0; i < size; i++) {
					// use non-zero custom
					if (customTable[i][0] != 0 && customTable[i][1] != 0) {
						tmp.append(" ").append(customTable[i][1]);
						script.append("echo \"").append(customTable[i][0])
								.append(" ").append(customTable[i][1])
								.append("\" > ").append(filePath).append("\n");
					} else {
						tmp.append(" ").append(voltageTable[i][1]);
						script.append("echo \"").append(customTable[i][0])
								.append(" ").append(voltageTable[i][1])
								.append("\" > ").append(filePath).append("\n");
					}
				}
				// Cores 1 and up write column core + 1 to their own file, with cpu0 in the path
				// replaced. Each core's summary part is preceded by "/", matching
				// readVoltageTable's split on '/'. Example with two cores: "#! 900 950/ 910 960".
				// customTable therefore needs cpuCount + 1 columns.
				for (int cpu = 1; cpu < cpuCount; cpu++) {
					filePath = uvTablePaths[voltageTableIndex].replace("cpu0", "cpu" + cpu);
					tmp.append("/");
					for (int i = 0; i < size; i++) {
						// use non-zero custom
						if (customTable[i][0] != 0 && customTable[i][cpu+1] != 0) {
							tmp.append(" ").append(customTable[i][cpu+1]);
							script.append("echo \"")
								.append(customTable[i][0])
								.append(" ").append(customTable[i][cpu+1])
								.append("\" > ").append(filePath)
								.append("\n");
						} else {
							tmp.append(" ").append(voltageTable[i][cpu+1]);
							script.append("echo \"")
								.append(customTable[i][0])
								.append(" ").append(voltageTable[i][cpu+1])
								.append("\" > ").append(filePath)
								.append("\n");
						}
					}
				}
				break;
			case 4:
				// Format 4 emits only rows that have a frequency and at least one non-zero min or
				// max. A missing side comes from the table, and the summary gets "min/max" pairs
				// such as " 900/1000".
				for (int i = 0; i < size; i++) {
					// use non-zero custom
					if (customTable[i][0] != 0 && (customTable[i][1] != 0 || customTable[i][2] != 0)) {
						script.append("echo \"").append(customTable[i][0])
								.append(" ");
						if (customTable[i][1] != 0) {
							tmp.append(" ").append(customTable[i][1]);
							script.append(customTable[i][1]);
						} else {
							tmp.append(" ").append(voltageTable[i][1]);
							script.append(voltageTable[i][1]);
						}
						script.append(" ");
						if (customTable[i][2] != 0) {
							tmp.append("/").append(customTable[i][2]);
							script.append(customTable[i][2]);
						} else {
							tmp.append("/").append(voltageTable[i][2]);
							script.append(voltageTable[i][2]);
						}
						script.append("\" > ").append(filePath).append("\n");
					}
				}
				break;
			}
		} catch (Exception e) {
		}
        
        // The summary line is put before the commands, so the text always starts with "#!".
        script.insert(0, tmp.append("\n").toString());
            
        return script.toString();
    }
    
    /*
     * load voltage table
     */
    public final int[] loadVoltageTable(boolean force) {
        // Without force, any earlier probe result short-circuits, and the shared primary
        // frequencies are returned rather than the voltage file's steps.
        if (voltageTableIndex != -1 && !force) {
            return frequencies;
        }
        int[] newValues = null;
        int tableIndex = -2;
        FileItem2 temperatureTmp;
        // Candidates are tried in order. parseFrequencyFile replaces voltageTable as a side
        // effect, and the loop stops at the first file whose parse yields steps.
        for (int i = 0, count = voltageTablePaths.length; i < count; i++) {
            temperatureTmp = PathFiles
                    .fromPath(voltageTablePaths[i]);
            if (temperatureTmp.exists()) {
                try {
                	newValues = parseFrequencyFile(temperatureTmp, true);
                	tableIndex = i;
	                // Format 3 keeps one file per core; the columns for cores 1 and up are loaded
	                // from the cpuN copies of the path into voltageTable.
	                if (voltageTableType[i] == 3) {
	                	// load the column of each other core
	                	for (int cpu = 1; cpu < cpuCount; cpu++) {
	                		temperatureTmp = PathFiles.fromPath(voltageTablePaths[i].replace("cpu0", "cpu" + cpu));
	                    	loadVoltageColumn(temperatureTmp, cpu);
	                	}
	                }
	                // reverse values in havs file if first is > to last
	                else if (voltageTableType[i] == 4 && voltageTable.length != 0) {
	                	// Only the first row is compared. When its column 1 exceeds column 2, both
	                	// columns are swapped in every row, so column 1 holds the lower value.
	                	if (voltageTable[0][1] > voltageTable[0][2]) {
	                		Log.w("cpuapp.control", "HAVS: Reverting min/max");
	                		for(int j = 0, length2 = voltageTable.length; j < length2; j++) {
	                			int temp = voltageTable[j][1];
	                			voltageTable[j][1] = voltageTable[j][2];
	                			voltageTable[j][2] = temp;
	                		}
	                	}
	                }
                } 
                catch (FileNotFoundException ex) {
                    // With root, the file is made world-writable and the method returns null
                    // without setting voltageTableIndex. The index stays -1, so the next call
                    // probes again. On the main thread the chmod runs on a minimum-priority
                    // OutputThread; on other threads runVoltageScript runs it and reloads at once.
                    if (RootUtils.rootAvailable) {
                        String fileName = voltageTablePaths[i];
                        if (RootUtils.rootAvailable) {
                            StringBuilder chmodCmd = new StringBuilder("chmod 666 ").append(fileName).append("\n");
                            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                                Thread thread = new OutputThread(this, chmodCmd);
                                thread.setPriority(Thread.MIN_PRIORITY);
                                thread.start();
                            } else {
                                runVoltageScript(chmodCmd.toString());
                            }
                        }
                        return null;
                    }
                    // Without root the failure is logged and the scan moves on to the next
                    // candidate.
                    Log.e("cpuapp.control", "Failed to read voltage table: " + temperatureTmp.getPath() + ": " + ex);
                    newValues = null;
                }
                catch (Exception e) {
                    // error or no table available
                    Log.e("cpuapp.control", "Failed to load voltage table from " + temperatureTmp.getPath() + ": " + e);
                    newValues = null;
                }
                if (newValues != null)
                    break;
            }
        }
        // Stays -2 when no candidate parsed, which isVoltageControl reports as false.
        voltageTableIndex = tableIndex;
        return newValues;
    }
    
    /*
     * load all possible frequencies
     */
    public final void loadFrequencies() {
    	// Builds one frequency table per domain. Each core's available frequencies are sorted if
    	// descending, widened by that core's cpuinfo bounds, and dropped when they equal the
    	// previous core's table. Example: with 8 cores where cores 0-3 share table A and cores 4-7
    	// share table B, cpuIds is [0, 4] and cpuFreqTables is [A, B].
    	ArrayList<Integer> cpuIdsList = new ArrayList<>();
        ArrayList<int[]> cpuFreqList = new ArrayList<>();
       	int[] freqStepsTmp2 = null;
		int[] freqStepsTmp = null;
		
		int count = getMaxCpuCount();
		for(int i = 0; i < count; i++) {
			// get available freqs for this cpu
			freqStepsTmp = PathFiles.readIntArraySplit("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_available_frequencies", ' ');
			
			if (freqStepsTmp.length == 0) { 
				Log.v("cpuapp.control", "No frequency at index " + i + ": /sys/devices/system/cpu/cpu"+ i + "/cpufreq/scaling_available_frequencies");
			} else {
				//Now add min and max freqs
				if (freqStepsTmp[0] > freqStepsTmp[freqStepsTmp.length - 1]) {
					//if values are descending, we should sort values
					Arrays.sort(freqStepsTmp);
				}
				freqStepsTmp = addBoundaries(freqStepsTmp, PathFiles.readInt("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq"),
	                						PathFiles.readInt("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
				
				// The comparison is with the last non-empty table, so only runs of consecutive
				// identical cores collapse; core 0 is kept whenever it has steps.
				if ((i != 0) && StringUtils2.sameValues(freqStepsTmp2, freqStepsTmp)) {
					Log.v("cpuapp.control", "Cannot find frequency at index: " + i);
				} else {
					// Save frequencies for cpu i
					cpuIdsList.add(i);
					cpuFreqList.add(freqStepsTmp);
					StringBuilder debugFreqs = new StringBuilder();
					for (int frequency : freqStepsTmp) { 
					    debugFreqs.append(frequency); 
					    debugFreqs.append(",");
					}
					Log.v("cpuapp.control", "Found new frequency at index: " + i + " = " + debugFreqs.toString());
				}
				freqStepsTmp2 = freqStepsTmp;
			}
		}
		int size = cpuIdsList.size();
        cpuIds = new int[size];
        cpuFreqTables = new int[size][];
        for (int i = 0; i < size; i++) { 
            cpuIds[i] = cpuIdsList.get(i); 
            cpuFreqTables[i] = cpuFreqList.get(i);
    		StringBuilder debugFreqs = new StringBuilder();
    		for (int frequency : cpuFreqTables[i]) { 
    		    debugFreqs.append(frequency); 
    		    debugFreqs.append(",");
    		}
            Log.v("cpuapp.control", "Registering frequency " + i + " at index: " + cpuIds[i] + " = " + debugFreqs.toString());
        }
        
        // When no core exposed a list, the method falls back to loadFrequencyTables(false). That
        // call does not come back here, so there is no recursion.
        if (size == 0) { 
			Log.v("cpuapp.control", "Trying to load frequency old way");
            loadFrequencyTables(false);
        }
       	
       	if (size > 0) {
       		frequencies = cpuFreqTables[0];
       		if (size > 1)
       			secondaryFrequencies = cpuFreqTables[1];
		}
    }
    
    /*
	 * Ensure all tables are loaded
	 */
    public synchronized void ensureLoaded() {
    	 // ensure governors, frequencies ans cpu profiles are ready
        if (governors == null || frequencies == null)
            loadFrequencyTables(true);
    }

    /**
     * Decided by getCpuLoad, whose result may be cached for 900 ms; -1 means no load source
     * worked.
     */
    public boolean hasCpuLoad() {
        int currentLoad = getCpuLoad();
        return currentLoad != -1;
    }
    
    public final void loadFrequencyTables(boolean loadFreqs) {
    	String[] tempArray2;
        String temp;
        
        try
        {
            // A single line is split on spaces into governor names. Otherwise each line is taken
            // as one name, and zero lines give an empty array.
            String[] gov = PathFiles.readLines("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors");
            if (gov.length == 1) {
				tempArray2 = FormatUtils.splitString(gov[0], ' ');
				governors = new String[tempArray2.length];
				System.arraycopy(tempArray2, 0, governors, 0, tempArray2.length);	
            } else {
            	governors = new String[gov.length];
				System.arraycopy(gov, 0, governors, 0, gov.length);
            }

		} catch (NumberFormatException e) {
			Log.e("cpuapp.files", "Cannot parse int array ", e);
			governors = new String[0];		    			
		}        
        // With loadFreqs set, per-core detection runs first, and its tables win at the next check.
        if (loadFreqs)
        	loadFrequencies();
        
       	if (cpuIds != null && cpuIds.length > 0) {
       		frequencies = cpuFreqTables[0];
       		if (cpuIds.length > 1)
       			secondaryFrequencies = cpuFreqTables[1];
		}
       	else {
        	// Fallback chain for a single table: cpu0's scaling_available_frequencies, then the
        	// voltage table's steps, then time_in_state, then a copy in primary storage, then
        	// /sys/power/cpufreq_table, and finally steps built from cpuinfo min and max.
        	Log.v("cpuapp.control", "Loading frequencies the old way");
               	
            int[] freqs = null;
            int[] freqStepsTmp = null;
            
            //Now load frequency steps.
            if (PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies").exists())
            {
                temp = PathFiles.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
                Log.d("cpuapp.control", "Read available freqs: " + temp);
                if (temp != null) {
                	freqStepsTmp = parseFrequencies(temp);
                }
                if (freqStepsTmp != null)
                	DebugLog.log(new StringBuilder("Available freqs: "), freqStepsTmp.length, "cpuapp.control");
                // filterFrequencies adds cpu0's cpuinfo min and max where the list does not
                // already reach them; a null list stays null.
                freqs = filterFrequencies(freqStepsTmp);

                // The voltage table is probed here only for its effect on the shared voltage
                // state.
                loadVoltageTable(false);
            }
            else
            {
            	freqStepsTmp = loadVoltageTable(false);
                if (freqStepsTmp != null)
                	DebugLog.log(new StringBuilder("Available freqs from voltage: "), freqStepsTmp.length, "cpuapp.control");
                if (freqStepsTmp == null)
                {
                    FileItem2 timeInStateFile = PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state");
                    if (timeInStateFile.exists()) {
                    	try {
                			freqStepsTmp = parseFrequencyFile(timeInStateFile, false);
                    		Log.d("cpuapp.control", "Available freqs from timeInStateFile: " + freqStepsTmp.length);
                    	}
                    	catch (Exception e) {
							Log.e("cpuapp.control", "Failed to load timeInStateFile: " + e);
                    	}
                    }
                }
                
                // Consulted only when nothing above produced steps; the file is read from the root
                // of primary storage.
                FileItem2 availableFreqsFile = PathFiles.fromPath(StorageScanner.getPrimaryStoragePath(appContext) + "/scaling_available_frequencies");
                if (freqStepsTmp == null && availableFreqsFile.exists()) {
                	temp = PathFiles.readFirstLine(availableFreqsFile.getPath());
                    if (temp != null) {
                        freqStepsTmp = parseFrequencies(temp);
                    }
                    freqStepsTmp = filterFrequencies(freqStepsTmp);
                }
                // This assignment is what keeps the later fallbacks from running once an earlier
                // source has succeeded.
                freqs = freqStepsTmp;

                FileItem2 crespoFile = PathFiles.fromPath("/sys/power/cpufreq_table");
                if (freqStepsTmp == null && crespoFile.exists())
                {
                    temp = PathFiles.readFirstLine(crespoFile.getPath());
                    if (temp != null) {
                        freqStepsTmp = parseFrequencies(temp);
                    }
                    //sort them out
                    if (freqStepsTmp != null) {
                    	DebugLog.log(new StringBuilder("Available freqs from power folder: "), freqStepsTmp.length, "cpuapp.control");
	                    if (freqStepsTmp[0] > freqStepsTmp[freqStepsTmp.length - 1]) {
	                        //if values are descending, we should sort values
	                        Arrays.sort(freqStepsTmp);
	                    }
	                    freqs = freqStepsTmp;

	                    if (PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()) {
	                    	int maxFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	                    	int minFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");

	                        //check if max value is below the last value
	                         if (maxFreq < freqStepsTmp[freqStepsTmp.length - 1]) {
	                            // When cpuinfo_max_freq lies below the table's top step, the list
	                            // is passed through FrequencyBounds.extendRange and bounded again.
	                            // A secondary table is built from the same list with the limits of
	                            // core 2 (4 or fewer cores) or core 4.
	                            freqs = addBoundaries(FrequencyBounds.extendRange(freqStepsTmp, minFreq, maxFreq), minFreq, maxFreq);
	                            
	                            // also fix secondaryFrequencies
	                        	maxFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq".replace("cpu0", "cpu" + (cpuCount <= 4 ? 2 : 4)));
		                        minFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq".replace("cpu0", "cpu" + (cpuCount <= 4 ? 2 : 4)));
		                        secondaryFrequencies = FrequencyBounds.extendRange(freqStepsTmp, minFreq, maxFreq);
		                        secondaryFrequencies = addBoundaries(secondaryFrequencies, minFreq, maxFreq);
	                        }
	                    }
                    }
                }

                //finally, attempt to use min-max method.
                if (freqs == null) {
                    try
                    {
                        if (PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()
                                && PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq").exists()) {
                            int max = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                            int min = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                            // Built steps are 100000 apart, starting at min. When max is not
                            // reached exactly, one extra slot is added and set to max. Example:
                            // min 300000 and max 1050000 give count 8, then 9, so the steps run
                            // 300000 to 1000000 followed by 1050000.
                            int count = 1 + ((max - min) / 100000);
                            boolean mod = max == min + count * 100000;
                            if (!mod) {
                                count++;
                            }

                            freqs = new int[count];

                            for(int i = 0; i < count; i++) {
                              freqs[i] = min + i * 100000;
                            }

                            if (!mod) {
                              freqs[count - 1] = max;
                            }
                            frequencies = freqs;
                            Log.d("cpuapp.control", "Created freqs from min/max: " + freqs.length);
                        }

                    } catch (Exception ex) { }

                    if (freqs == null) {
                        //don't try to handle null pointers for frequencies...
                        Log.e("cpuapp.control", "Could not determine frequency steps");
                        // An empty array instead of null keeps ensureLoaded and getFrequencies
                        // from treating frequencies as unloaded and retrying.
                        freqs = new int[0];
                    }
                 }
            }
            frequencies = freqs;
       	}

        // The second domain is looked for in the mp-cpufreq tables, first cpu_freq_table and then
        // cluster1_freq_table. Its bounds come from core 2 when cpuCount is exactly 4 and from
        // core 4 otherwise; for example, 8 cores use cpu4.
        if (secondaryFrequencies == null) {
            int[] freqStepsTmp = PathFiles.readIntArraySplit("/sys/devices/system/cpu/cpufreq/mp-cpufreq/cpu_freq_table", ' ');
        	if (freqStepsTmp.length == 0) {
        		Log.v("cpuapp.control", "No secondary freqs in mp-cpufreq folder cpu file");
        		freqStepsTmp = PathFiles.readIntArraySplit("/sys/devices/system/cpu/cpufreq/mp-cpufreq/cluster1_freq_table", ' ');
        		if (freqStepsTmp.length == 0) { 
        			Log.v("cpuapp.control", "No secondary freqs in mp-cpufreq folder cluster1 file");
        		}
        	}
        	if (freqStepsTmp.length != 0 && freqStepsTmp[0] > freqStepsTmp[freqStepsTmp.length - 1]) {
        		//if values are descending, we should sort values
        		Arrays.sort(freqStepsTmp);
        	}

    		int cpu_index = (cpuCount == 4 ? 2 : 4);
    		Log.v("cpuapp.control", "Secondary CPU freq idx " + cpu_index);
    		int maxFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq".replace("cpu0", "cpu" + cpu_index));
    		int minFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq".replace("cpu0", "cpu" + cpu_index));
    		// Null when neither file had values.
    		secondaryFrequencies = (freqStepsTmp.length == 0 ? null : addBoundaries(freqStepsTmp, minFreq, maxFreq));
        }
        
        // Without per-core ids, domains are rebuilt from the single tables: [0, 2 or 4] when a
        // secondary table exists, otherwise [0]. cpuIds[0] stays 0 from array initialization.
        if (cpuIds == null || cpuIds.length == 0) {
        	if (frequencies != null && secondaryFrequencies != null) {
        		cpuIds = new int[2];
        		cpuIds[1] = (cpuCount == 4 ? 2 : 4);
        		cpuFreqTables = new int[2][];
        		cpuFreqTables[0] = frequencies;
        		cpuFreqTables[1] = secondaryFrequencies;
        	}
        	else if (frequencies != null) {
        		cpuIds = new int[1];
        		cpuFreqTables = new int[1][];
        		cpuFreqTables[0] = frequencies;
        	}
        }
        else if (cpuIds.length == 1 && secondaryFrequencies != null) {
    		// A lone detected domain is widened to two when a secondary table turned up; its first
    		// table is set to the primary frequencies.
    		cpuIds = new int[2];
    		cpuIds[1] = (cpuCount == 4 ? 2 : 4);
    		cpuFreqTables = new int[2][];
    		cpuFreqTables[0] = frequencies;
    		cpuFreqTables[1] = secondaryFrequencies;
        }
    }
    
    public final int[][] readVoltageTable(String filePath) {
    	// Parses the summary line that buildVoltageScript put first in a saved script back into a
    	// table shaped like voltageTable. Each row's frequency is taken from voltageTable by
    	// index. It needs a loaded voltageTable and voltageTableIndex. Any exception, a missing
    	// file or an empty read returns null.
    	FileItem2 voltageTmp = PathFiles.fromPath(filePath);
    	if (voltageTmp.exists()) {
	    	try {
	            String voltageTableCmd = PathFiles.readFirstLine(filePath);
	
	        	if (voltageTableCmd == null)
	        		return null;
	            // skip the "#! " header
	        	voltageTableCmd = voltageTableCmd.substring(3);
	        	
	        	int[][] freqsVoltage = new int[voltageTable.length][voltageTable[0].length];
	        	switch (voltageTableType[voltageTableIndex]) {
	        	case 0: 
	        	case 1: {
	        		String[] parts = StringUtils2.split(voltageTableCmd, ' ');
	        		
	        		for(int i = 0; i < parts.length && i < freqsVoltage.length; i++) {
	        			freqsVoltage[i][0] = voltageTable[i][0]; // freq
        				// For descending tables, part i goes to row parts.length - i - 1, undoing
        				// the reversed write. With three rows, "1100 1000 950" puts 950 in row 0
        				// and 1100 in row 2.
        				if (voltageAscending)
	        				freqsVoltage[i][1] = Integer.parseInt(parts[i]);
        				else 
	        				freqsVoltage[parts.length - i - 1][1] = Integer.parseInt(parts[i]);
	        		}
	        	}
	        	break;
	        	case 2: {
	        		String[] parts = StringUtils2.split(voltageTableCmd, ' ');
	        		
	        		for(int i = 0; i < parts.length && i < freqsVoltage.length; i++) {
	        			freqsVoltage[i][0] = voltageTable[i][0]; // freq
	        			freqsVoltage[i][1] = Integer.parseInt(parts[i]);
	        		}
	    		}
	        	break;
	        	case 3: {
	                // one '/'-separated column per core
	        		String[] columns = StringUtils2.split(voltageTableCmd, '/');
	        		// Each '/'-separated part fills one voltage column, column c + 1 for part c,
	        		// stopping at the table width. A part with fewer values than rows throws and
	        		// yields null.
	        		int cpu = 0, c = 0;
	        		while (cpu < columns.length && c + 1 < freqsVoltage[0].length) {
	        			String content = columns[cpu].trim();
	        			String[] voltages = StringUtils2.split(content, ' ');
	    				for(int i = 0; i < freqsVoltage.length; i++) {
	    					freqsVoltage[i][0] = voltageTable[i][0]; // freq
	    					freqsVoltage[i][c+1] = Integer.parseInt(voltages[i]);
	    				}
	        			cpu++;
	        			c++;
	        		}
	    		}
	            break;
	        	case 4: {
	        		// HAVS table: min/max pairs
	        		String[] parts = StringUtils2.split(voltageTableCmd, ' ');
	        		
	        		for(int i = 0; i < parts.length && i < freqsVoltage.length; i++) {
	        			// Each part "min/max" fills columns 1 and 2; for example, "900/1000" gives
	        			// 900 and 1000.
	        			String[] voltages = StringUtils2.split(parts[i], '/');
	        			freqsVoltage[i][0] = voltageTable[i][0]; // freq
	        			freqsVoltage[i][1] = Integer.parseInt(voltages[0]);
	        			freqsVoltage[i][2] = Integer.parseInt(voltages[1]);
	        		}
				}
	        	break;
			}
	        			        		    	
	        return freqsVoltage;
	    } catch (Exception ex) {
	    	Log.w("cpuapp.control", "Failed loading voltage table", ex);
	    	return null;
	    }
		}
    	else
    		return null;
    }
    
    /**
     * The constructor's probe result; it is never null here because the constructor sets it before
     * any instance exists.
     */
    public boolean hasScreenOffMaxFreq() {
    	return screenOffMaxExists;
    }

    public final void readTemperatureSensor(int sensor) {
        // Reads the sensor's first line; when nothing is read, temperature stays as it was. Values
        // below -1 are negated, for example -45000 becomes 45000. Every value except -1 then goes
        // through FrequencyBounds.toCelsius.
        String temperatureCmd = PathFiles.readFirstLine(temperatureSensorPaths[sensor]);
        if (temperatureCmd != null) {
            temperature = StringUtils2.parseIntOr(temperatureCmd, -1);
            if (temperature < -1)
            	temperature = -temperature;
            if (temperature != -1)
                temperature = FrequencyBounds.toCelsius(temperature);
        }
    }

    /**
     * Fills one per-core column of voltageTable, index cpuColumn + 1, from a "frequency: voltage"
     * file. Pairs are inserted by ascending frequency, and the sorted voltages are written row by
     * row. voltageTable must already have that many rows and columns. A line without a voltage
     * throws from the index or the parse.
     */
    public final void loadVoltageColumn(final FileItem2 tableFile, final int cpuColumn) throws IOException {
    	BufferedReader br = null;
		
    	try {
            br = new BufferedReader(
                        new InputStreamReader(tableFile.openInputStream())
                        , 1024);
            
            ArrayList<Integer> freqs = new ArrayList<Integer>();
            ArrayList<Integer> volts = new ArrayList<Integer>(); 

            String line;
            while((line = br.readLine()) != null) {
            	line = line.trim();
                if (line.length() == 0)
                    continue;

                // The pattern ":* +" splits at optional colons followed by spaces, so "1200000:
                // 1150" gives ["1200000", "1150"].
                String[] n = line.split(":* +");
                if (n.length > 0) {
                	int freq = Integer.parseInt(n[0]);
                	int j = 0;
                	// Inserting before the first entry that is larger or equal keeps both lists
                	// sorted by frequency; a duplicate frequency lands before the existing one.
                	while (freqs.size() > j && freqs.get(j) < freq) 
                		j++;
               		freqs.add(j, freq);
                	volts.add(j, Integer.parseInt(n[1]));
                }
            }
			
            // Clearing br after the explicit close stops the finally block from closing it again.
            br.close();
            br = null;
                       
            int size = volts.size();
            for(int i = 0; i < size; i++) {
            	voltageTable[i][cpuColumn + 1] = volts.get(i);		
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
	}
        
    /**
     * Reads the file as root and returns its frequencies sorted ascending and widened to cpu0's
     * cpuinfo bounds. With readVoltages it also rebuilds voltageTable and may clear
     * voltageAscending. Because of the widening, the returned list can have one or two more
     * entries than voltageTable has rows.
     */
    public final int[] parseFrequencyFile(FileItem2 tableFile, boolean readVoltages) {
    	ArrayList<Integer> freqs = new ArrayList<Integer>();
        ArrayList<Integer> volts = new ArrayList<Integer>();
		ArrayList<Integer> volts2 = new ArrayList<Integer>();
		int freq, j;
		
		ArrayList<String> list = RootUtils.readLines(true, tableFile.getPath());
        int size = (list == null ? 0 : list.size());
        for (int i = 0; i < size; i++) {
            String line = list.get(i).trim();

            // Summary lines starting with "Min:" or "Max:" are not steps.
            if (line.startsWith("Min:") || line.startsWith("Max:"))
                continue;

            if (line.length() != 0) {
                // The pattern ":*[- ]+" breaks at optional colons followed by spaces or dashes.
                // "1200mhz: 1150 mV" gives ["1200mhz", "1150", "mV"], read as 1200000 with both
                // voltages 1150. "1200000 1100 1150" puts 1100 in column 2 and 1150 in column 1.
                String[] n = line.trim().split(":*[- ]+");
                if (n.length > 0) {
                	String fq = n[0];
                	// frequency may be given in MHz
                	if (fq.endsWith("mhz"))
                		freq = Integer.parseInt(fq.substring(0, fq.length() - 3)) * 1000;
                	else
                		freq = Integer.parseInt(fq.trim());
                	j = 0;
                	while (freqs.size() > j && freqs.get(j) < freq) 
                		j++;
               		freqs.add(j, freq);
               		if (readVoltages) {
               			// A new frequency landing at index 0 while earlier ones exist means the
               			// file runs from high to low, for example 1200000 followed by 1000000.
               			if (j == 0 && freqs.size() != 1)
               				voltageAscending = false;
               			if (n.length >= 3) {
               				if (n[2].equals("mV")) {
               					volts.add(j, Integer.parseInt(n[1]));
               					volts2.add(j, Integer.parseInt(n[1]));
               				}
               				else {
               					volts.add(j, Integer.parseInt(n[1]));
               					volts2.add(j, Integer.parseInt(n[2]));
               				}
               			}
               			else {
               				volts.add(j, Integer.parseInt(n[1]));
               				volts2.add(j, Integer.parseInt(n[1]));
               			}
               		}
                }
            }
        }
        // Width cpuCount + 1 leaves room for the per-core columns of format 3; with two or fewer
        // cores the table has 3 columns.
        if (readVoltages) {
            if (cpuCount > 2) {
            	size = volts.size();
    			voltageTable = new int[size][cpuCount + 1];
            }
            else {
            	size = volts.size();
            	voltageTable = new int[size][3];
            }            
            // Rows follow the insertion-sorted lists, and a file with no step lines yields an
            // empty table.
            size = volts2.size();
            for(int i = 0; i < size; i++) {
            	voltageTable[i][0] = freqs.get(i);
            	voltageTable[i][1] = volts2.get(i);
            	voltageTable[i][2] = volts.get(i);			
            }
        }
        size = freqs.size();
        int[] tmp =  new int[size];
        for(int i = 0; i < size; i++) {
        	tmp[i] = freqs.get(i);		
        }
        return filterFrequencies(tmp);
	}
    
    /*
     * Remove the boot script in background
     */
    public void resetVoltageAsync(final Context context, final boolean isMain) {
    	// Deletes the chosen boot script in a BackgroundTask2; onPostExecute then shows a failure
    	// message if the file still exists. With root, the file is made writable before deletion
    	// and read-only afterwards. getScriptDir is called whenever ConfigBase.rootAvailable is
    	// still null, before that Boolean is unboxed.
    	final Context appContext = context.getApplicationContext();
    	new BackgroundTask2(10) {
            @Override
            public Object doInBackground(Object[] params) {
    			if (PathFiles.fromPath(isMain ? bootScriptA : bootScriptB).exists()) {
    				if (ConfigBase.rootAvailable == null)
    					ConfigBase.getScriptDir();
    				if (ConfigBase.rootAvailable)
    					RootUtils.setWritable(isMain ? bootScriptA : bootScriptB, true);
    				RootUtils.deleteFile(false, isMain ? bootScriptA : bootScriptB);
    				if (ConfigBase.rootAvailable == null)
    					ConfigBase.getScriptDir();
    				if (ConfigBase.rootAvailable)
    					RootUtils.setWritable(isMain ? bootScriptA : bootScriptB, false);
    			}
    			return null;
			}

            @Override
            public void onPostExecute(Object result) {
                if (PathFiles.fromPath(isMain ? bootScriptA : bootScriptB).exists()) 
                {
                    // Failed
                    MessageUtil.showMessage(appContext, R.string.text_op_failed, false);
                }
            }
      }.execute(new Void[0]); 
  }
    
	/*
	 * write the current voltage table as a script
	 */
    public boolean writeVoltageFile(String filePath) {
    	// Writes the current voltageTable through buildVoltageScript into filePath, creating
    	// parent folders first. Passing the table as its own custom table makes the file record
    	// the voltages currently loaded. A file written at getResetVoltagePath is what
    	// getResetTable later parses. An IOException deletes the partial file and returns false.
    	FileItem2 file = PathFiles.fromPath(filePath);
		file.getParentFile().mkdirs();
		
		loadVoltageTable(false);
		
		String voltageTmp = buildVoltageScript(voltageTable);
		BufferedWriter br = null;
        try {
	        try {
	            br = new BufferedWriter(new OutputStreamWriter(file.openOutputStream()), 256);
	            br.write(voltageTmp);
	            br.close();
	            return true;
	            
	        } catch (IOException ex) {
	            file.delete();
	        }
		} 
		finally {
			if (br != null) {
		        try {
		            br.close();
		        } catch (IOException ex) {
		        }
			}
		}
		return false;
    }
    
	/*
	 * apply and write voltage setting at boot
	 */
    public boolean applyVoltageSettings(Context context, FrequencyProfile profile) {
    	// && binds tighter than ||. So the script is removed and true returned when the profile
    	// has no voltage levels, thermal entries or thresholds at all, or when none of the three
    	// boot preferences equals 2.
    	if (profile.levels == null && profile.entries == null && profile.thresholds == null || 
    			CpuPrefs.getBootVoltage(context) != 2 && CpuPrefs.getBootThermal(context) != 2 && CpuPrefs.getBootMpd(context) != 2) {
    		
			resetVoltageAsync(context, true);
    		return true;
    	}
    	
		// Each section is included only when its own boot preference equals 2; the thermal poll
		// interval comes from profile.extraValue.
		int level_type = CpuPrefs.getBootVoltage(context);
		
		int[][] levels = (level_type == 2 ? profile.levels : null);
		ThermalControl.ThermalThreshold[] entries = (CpuPrefs.getBootThermal(context) == 2? profile.entries : null);
		int poll_ms = profile.extraValue;
		int[] thresholds = (CpuPrefs.getBootMpd(context) == 2 ? profile.thresholds : null);
		
		String source_script = null; 
		try {
			StringBuilder tmp = new StringBuilder();
			source_script = RootUtils.shellPath;
			tmp.append("#!/system/bin/sh\n");
			
			// The guard using the extra protection marker is placed before any section.
			appendProtection(tmp, true);
			
			if (levels != null) {
				tmp.append("\n");
				tmp.append(buildVoltageScript(levels));
			}
			if (entries != null) {
				tmp.append("\n");
				tmp.append(new ThermalControl(null).buildScript(entries, poll_ms));
			}
			if (thresholds != null) {
				tmp.append("\n");
				tmp.append(new MpDecisionConfig(appContext).buildScript(thresholds));
			}
			
			// Any exception while building drops the whole script, so nothing is installed and
			// false is returned.
			source_script = tmp.toString();
		} catch (Exception e) {
			source_script = null;
			Log.e("cpuapp.control", "Failed to read source script: " + e);            	
		}

    	boolean success = false;
    	// The script is first written to a temporary file in the app's data directory. A root
    	// shell then copies it into bootScriptA with dd, removes the temporary file and makes the
    	// target executable. Success is judged only by the target existing afterwards.
    	if (source_script != null) {
    		try {
    			// write source script into the cpu path
    			FileItem2 to_file = PathFiles.fromPath(context.getApplicationInfo().dataDir + "/at_other_cpu_script.tmp");
    			BufferedWriter to_file_stream = new BufferedWriter (new OutputStreamWriter(to_file.openOutputStream()), 256);
            
    			to_file_stream.write(source_script);
    			to_file_stream.close();

    			
    			String shellBuilder = "dd if=" + to_file.getAbsolutePath() + " of=" + bootScriptA + "\n";
    			shellBuilder += "rm " + to_file.getAbsolutePath() + "\n";
    			shellBuilder += "chmod 777 " + bootScriptA + "\n";
                    	
    			ShellCommand apply = new ShellCommand(shellBuilder, true);
    			apply.execute();
    			success = PathFiles.fromPath(bootScriptA).exists();
    		} catch (IOException e1) {
    			Log.e("cpuapp.control", "Can't copy script to " + bootScriptA);
    		}
    	}
    	return success;
    }
    
    /* Build the boot script from the profile and install it */
    public boolean applyCpuSettings(Context context, Profile profile) {
		// Builds bootScriptB from the profile. With cpu_governors set, core i gets the governor,
		// max and min from the same index of the three arrays, so the frequency arrays must be at
		// least as long. Otherwise the single governor, max and min go to cpu0 and then to cores 1
		// to cpuCount - 1, skipping a null governor and zero frequencies. Governor tuning scripts
		// from GovernorManager follow.
		GovernorManager reference = new GovernorManager(context);

		String source_script;
		StringBuilder tmp;
		
		if (profile.cpu_governors != null) {
	        StringBuilder mixedGovScript = new StringBuilder();
	        int length = profile.cpu_governors.length;
	        // One tuning script is appended per entry, so a governor used by several cores is
	        // emitted several times.
	        for (int i = 0; i < length; i++)
	        	mixedGovScript.append(reference.buildScript(profile.cpu_governors[i], CpuPrefs.loadGovernors(profile.cpu_governors[i])));
	        
	        String[] gov_array = profile.cpu_governors;
	        Integer[] min_array = profile.cpu_min_frequencies;
	        Integer[] max_array = profile.cpu_max_frequencies;
	        String script = mixedGovScript.toString();
           	try {
    			tmp = new StringBuilder();
    			source_script = RootUtils.shellPath;
    			tmp.append("#!/system/bin/sh\n");
    			// This script uses the plain protection marker, while the voltage script uses the
    			// extra one; each script checks only its own marker.
    			appendProtection(tmp, false);
    			for (int i = 0, l = gov_array.length; i < l; i++) {
    				// Every value is preceded by chmod 666 on its target file before the echo.
    				tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + i)).append("\n");
	                tmp.append("echo \"").append(gov_array[i]).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + i)).append("\n");
    				tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + i)).append("\n");
	                tmp.append("echo \"").append(max_array[i]).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + i)).append("\n");
    				tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq".replace("cpu0", "cpu" + i)).append("\n");
	                tmp.append("echo \"").append(min_array[i]).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq".replace("cpu0", "cpu" + i)).append("\n\n");
    			}
    			if (script != null) {
    				tmp.append(script);
    			}
    			source_script = tmp.toString();
            } catch (Exception e) {
            	source_script = null;
            	Log.e("cpuapp.control", "Failed to read source script: " + e);            	
            }
        } else {
		
			String script = reference.buildScript(profile.cpu_governor, CpuPrefs.loadGovernors(profile.cpu_governor));
			String globalGov = profile.cpu_governor;
			int minFreq = 0;
			if (profile.cpu_min_frequency != null)
				minFreq = profile.cpu_min_frequency;
			int maxFreq = 0;
			if (profile.cpu_max_frequency != null)
				maxFreq = profile.cpu_max_frequency;

			try {
				tmp = new StringBuilder();
				source_script = RootUtils.shellPath;
				tmp.append("#!/system/bin/sh\n");

				appendProtection(tmp, false);
				
				if (globalGov != null) {
					tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor").append("\n");
					tmp.append("echo \"").append(globalGov).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor").append("\n");
				}

				if (maxFreq != 0) {
					tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq").append("\n");
					tmp.append("echo \"").append(maxFreq).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq").append("\n");
				}

				if (minFreq != 0) {
					tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq").append("\n");
					tmp.append("echo \"").append(minFreq).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq").append("\n\n");
				}
				
				if (cpuCount > 1) {
					for(int i = 1; i < cpuCount; i++) {
						if (globalGov != null) {
							tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + i)).append("\n");
							tmp.append("echo \"").append(globalGov).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + i)).append("\n");
						}
		                if (maxFreq != 0) {
			                tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + i)).append("\n");
		                    tmp.append("echo \"").append(maxFreq).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + i)).append("\n");
		                }
		                if (minFreq != 0) {
			                tmp.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq".replace("cpu0", "cpu" + i)).append("\n");
		                    tmp.append("echo \"").append(minFreq).append("\" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq".replace("cpu0", "cpu" + i)).append("\n\n");
		                }
					}
				}
	
				if (script != null) {
					tmp.append("\n").append(script);
				}
				source_script = tmp.toString();
			} catch (Exception e) {
				source_script = null;
				Log.e("cpuapp.control", "Failed to read source script: " + e);
			}
        }

    	// Installed with the same temporary file, dd, rm and chmod 777 sequence as
    	// applyVoltageSettings, but into bootScriptB.
    	if (source_script != null) {
    		try {
    			// write source script into the cpu path
    			FileItem2 to_file = PathFiles.fromPath(context.getApplicationInfo().dataDir + "/at_cpu_script.tmp");
    			BufferedWriter to_file_stream = new BufferedWriter (new OutputStreamWriter(to_file.openOutputStream()), 256);
	            
                to_file_stream.write(source_script);
                to_file_stream.close();

                String shellBuilder = "dd if=" + to_file.getAbsolutePath() + " of=" + bootScriptB + "\n";
                shellBuilder += "rm " + to_file.getAbsolutePath() + "\n";
                shellBuilder += "chmod 777 " + bootScriptB + "\n";
                        	
                ShellCommand apply = new ShellCommand(shellBuilder, true);
                apply.execute();
                return PathFiles.fromPath(bootScriptB).exists();
            } catch (IOException e1) {
                Log.e("cpuapp.control", "Can't copy script to " + bootScriptB);
            }
        }
 
        return false;
	}
    
    /**
     * Uses cpu0's cpuinfo bounds for every list, whichever core the list came from.
     */
    public final int[] filterFrequencies(int[] freqs) {
    	int minFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    	int maxFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    	return addBoundaries(freqs, minFreq, maxFreq);
    }
    
    public void makeCpuOnlineWritable(int cpu) {
        // Only makes the core's online file writable through root.
        String cPath = "/sys/devices/system/cpu/cpu" + cpu + "/online";
        
        // Push file into writable state (root)
        RootUtils.chmod(true, false, "666", cPath);
    }
    public void setCpuOnline(int cpu, boolean online) {
        // Unlocks the online file, writes 1 or 0, locks it read-only (444), then reads it back as
        // root. On a mismatch the sequence is repeated once and logged, with no second check.
        String cPath = "/sys/devices/system/cpu/cpu" + cpu + "/online";
        
        // Push file into writable state (root)
        RootUtils.chmod(true, false, "666", cPath);
        // Write the value
        RootUtils.writeValue(online ? "1" : "0", cPath, false);
        // Read only
        RootUtils.chmod(true, false, "444", cPath);
        String content = RootUtils.readLine(true, cPath);
        if (content == null || !content.equals(online ? "1" : "0")) {
            RootUtils.chmod(true, false, "666", cPath);
            // Write the value again
            RootUtils.writeValue(online ? "1" : "0", cPath, false);
            // Read only
            RootUtils.chmod(true, false, "444", cPath);
            ErrorLog.logInfo("Failed to set CPU " + cpu + " online state " + online + " vs " + content);
        }
    }
    
    /**
     * Prepends minFreq when the first step is above it and appends maxFreq when the last step is
     * below it. A 0 bound is ignored, and steps outside the bounds are kept. Expects an ascending,
     * non-empty array; an empty one throws when a bound is non-zero. Example: [300000, 1500000]
     * with 200000 and 1600000 gives [200000, 300000, 1500000, 1600000].
     */
    public final int[] addBoundaries(int[] freqSteps, int minFreq, int maxFreq) {
    	if (freqSteps == null)
    		return null;
    	if (minFreq != 0 && freqSteps[0] > minFreq) {
            int[] freqsTmp = new int[freqSteps.length + 1];
            int j = freqSteps.length;
            freqsTmp[0] = minFreq;
            System.arraycopy(freqSteps, 0, freqsTmp, 1, j);
            freqSteps = freqsTmp;
        }
        if (maxFreq != 0 && freqSteps[freqSteps.length - 1] < maxFreq) {
            int[] freqsTmp = new int[freqSteps.length + 1];
            int j = freqSteps.length + 1;
            freqsTmp[j - 1] = maxFreq;
            System.arraycopy(freqSteps, 0, freqsTmp, 0, j - 1);
            freqSteps = freqsTmp;
        }
        return freqSteps;
    }
    
    /*
	 * set the governor of one core, or of all cores for -1
	 */
    public void setGovernor(Context context, int core, String value) {
    	// -1 means every core. For one core on a multi-core system, the governor file gets chmod
    	// 666 first. Every "cpu0" in GovernorManager's tuning script is rewritten to the core, so
    	// core 4 targets /sys/devices/system/cpu/cpu4/ paths. The commands run as root with a 15
    	// second timeout.
    	if (core == -1) {
    		setGovernorAll(context, value);
    	}
    	else {
	    	StringBuilder tempCmd = new StringBuilder();
	        if (cpuCount > 1) {
            	tempCmd.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + core)).append("\n");
            	tempCmd.append("echo ").append(value).append(" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + core)).append("\n");
	        } else {
	        	ScriptUtil.appendLines(tempCmd, "echo ", value, " > ", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
	        }
	        
	        String cmd = tempCmd.toString();
	        if (context != null) {
				GovernorManager reference = new GovernorManager(context);
				String script = reference.buildScript(value, CpuPrefs.loadGovernors(value));
				cmd = cmd + "\n" + script.replace("cpu0", "cpu" + core);
	        }
	        
	        ShellCommand shellCmd = new ShellCommand(cmd, true);
	        shellCmd.runWithTimeout(15000);
    	}
    }

	public final void appendProtection(StringBuilder tmp, boolean extraProtection) {
		// Emits a shell guard. If the marker file exists, "failed" goes to /data/local/cpu_failed
		// and the script exits; otherwise the marker is created holding "applied". A second run
		// therefore stops while the marker from the first run is still present.
		String protection = extraProtection ? "/data/local/cpu_extra_protection" : "/data/local/cpu_protection";
		ScriptUtil.appendLines(tmp, "if [ -e ", protection, " ] ; then\n", "  echo failed > ");
		ScriptUtil.appendLines(tmp, "/data/local/cpu_failed", "\n", "chmod 777 ", "/data/local/cpu_failed");
		ScriptUtil.appendLines(tmp, "\n", "  exit\n", "fi\n\n", "echo applied > ");
        ScriptUtil.appendLines(tmp, protection, "\n", "chmod 777 ", protection);
        tmp.append("\n");
	}

	public void setGovernorAll(Context context, String value) {
    	StringBuilder tempCmd = new StringBuilder();
        // Sets cpu0 first, then cores 1 to cpuCount - 1, each with chmod 666 before the write. The
        // tuning script is appended once without rewriting, so it targets whatever paths
        // GovernorManager produced.
        if (cpuCount > 1) {
        	ScriptUtil.appendLines(tempCmd, "chmod 666 /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n", "echo ", value, " > ");
        	tempCmd.append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor").append("\n");
        	for(int i = 1; i < cpuCount; i++) {
            	tempCmd.append("chmod 666 ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + i)).append("\n");
            	tempCmd.append("echo ").append(value).append(" > ").append("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + i)).append("\n");
			}
        } else {
        	ScriptUtil.appendLines(tempCmd, "echo ", value, " > ", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
        }
        
        String cmd = tempCmd.toString();
        if (context != null) {
			GovernorManager reference = new GovernorManager(context);
			String lineScript = reference.buildScript(value, CpuPrefs.loadGovernors(value));
			cmd = cmd + "\n" + lineScript;
        }
        
        ShellCommand shellCmd = new ShellCommand(cmd, true);
        shellCmd.runWithTimeout(15000);		
	}

    /*
     * get the index of correct freq value from cpu freqs file sensor
     */
    public final void detectFreqFile() {
        // Picks the first candidate that exists and reads non-zero; the assignment inside the
        // condition also stores that reading in lastSensorReading. When none is found the index
        // becomes -2, which isAvailable and the readers below check.
        if (freqFileIndex != -1) {
        	return;
        }
        
        for (int i = 0, count = freqFilePaths.length; i < count; i++) {
            if (PathFiles.fromPath(freqFilePaths[i]).exists() &&
            		(lastSensorReading = PathFiles.readInt(freqFilePaths[i])) != 0) {
                freqFileIndex = i;
                break;
            }
        }
        if (freqFileIndex == -1) 
        	freqFileIndex = -2;
    }
    
	public void applyGovernors(Context context, String[] newValues) {
    	// Covers only as many cores as both the core count and the array allow. Null entries leave
    	// that core unchanged, and each core is a separate root shell run.
    	int count = Math.min(getMaxCpuCount(), newValues.length);
	    for(int i = 0; i < count; i++) {
	    	if (newValues[i] != null)
	    		setGovernor(context, i, newValues[i]);
	    }
	}

	/*
     * run the permission script, then reload the voltage table
     */
    public final void runVoltageScript(String script) {
    	// Re-entry guard: the forced reload below can hit a FileNotFoundException and call back
    	// here, and the flag makes that inner call return without running a second shell. Example:
    	// the chmod runs, the reload fails again, the inner call returns, and loadVoltageTable
    	// returns null.
    	if (loadingVoltages)
    		return;

    	ShellCommand shellCmd = new ShellCommand(script, true);
        shellCmd.runWithTimeout(15000);
    	
    	try {
    		loadingVoltages = true;
    		loadVoltageTable(true);
    		loadingVoltages = false;
    	}
    	catch(Exception ex) {
    		// failed, can't change voltages
        	Log.e("cpuapp.control", "Cannot load voltage data and cannot change file permissions!");
    	}
    }
    
    /*
     * set max global freq.
     */
    public void setMaxFrequency(int value) {
        // Writes the value to every core's scaling_max_freq after chmod 666, then to the
        // cpu_user_cap parameter when the constructor found it.
        String filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";
        
        RootUtils.chmod(true, false, "666", filePath);
        // Set forced frequency value
        RootUtils.writeValue(String.valueOf(value), filePath, false);
        for (int core = 1; core < cpuCount; core++) {
        	filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + core);
            RootUtils.chmod(true, false, "666", filePath);
            // Set forced frequency value
            RootUtils.writeValue(String.valueOf(value), filePath, false);
        }
        if (cpuUserCapExists)
        	RootUtils.writeValue(String.valueOf(value), "/sys/module/cpu_tegra/parameters/cpu_user_cap", false);
    }
    
    
	public void setCpuMaxFrequency(int activeCpuId, int value) {
        // Writes one core only, plus the shared cpu_user_cap parameter when it exists.
        String filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + activeCpuId);
        
        RootUtils.chmod(true, false, "666", filePath);
        // Set forced frequency value
        RootUtils.writeValue(String.valueOf(value), filePath, false);
        if (cpuUserCapExists)
        	RootUtils.writeValue(String.valueOf(value), "/sys/module/cpu_tegra/parameters/cpu_user_cap", false);
    }

    /*
     * send frequency table
     */
    public int[] getFrequencies() {
    	// ensure governors, frequencies ans cpu profiles are ready
        if (frequencies == null)
        	ensureLoaded();
        
        // Never returns null. When loading still yields nothing, an empty array is stored, and
        // because ensureLoaded reloads only on null, later calls do not try again.
        if (frequencies == null) {
        	Log.e("cpuapp.control", "No defined frequency steps");
    		frequencies = new int[0];
        }
        return frequencies;
    }
    
    public void setMinFrequency(int value) {
        // Writes every core's scaling_min_freq after chmod 666; no cap file is touched.
        String filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq";
        
        RootUtils.chmod(true,false,  "666", filePath);
        // Set forced frequency value
        RootUtils.writeValue(String.valueOf(value), filePath, false);
        for (int core = 1; core < cpuCount; core++) {
            filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq".replace("cpu0", "cpu" + core);
            RootUtils.chmod(true, false, "666", filePath);
            // Set forced frequency value
            RootUtils.writeValue(String.valueOf(value), filePath, false);
        }        
    }

    public final int[] parseFrequencies(String freqList) {
    	ArrayList<Integer> freqs = new ArrayList<Integer>();

    	// Splits on runs of spaces or tabs and insertion-sorts ascending, keeping duplicates;
    	// "1200000 300000 600000" gives [300000, 600000, 1200000]. A leading separator produces an
    	// empty first token, which Integer.parseInt rejects.
    	String[] freqStrings = freqList.split("[ \t]+");
    	int[] freqValues = new int[freqStrings.length];
		int freq, j;
    	for (int i = 0, l = freqStrings.length; i < l; i++) {
    	   	freq = Integer.parseInt(freqStrings[i]);
        	j = 0;
        	while (freqs.size() > j && freqs.get(j) < freq) 
        		j++;
       		freqs.add(j, freq);		
    	}
    	
    	for(int i = 0, l = freqs.size(); i < l; i++) {
    		freqValues[i] = freqs.get(i);
    	}
    	return freqValues;
	}
    /*
     * min cpu
     */
    public void setCpuMinFrequency(int activeCpuId, int value) {
        // -1 applies the value to all cores through setMinFrequency; any other value is one core's
        // index.
        if (activeCpuId == -1) { // apply on core0 and all other cores
            setMinFrequency(value);
        } else {
            String filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq".replace("cpu0", "cpu" + activeCpuId);
            
            RootUtils.chmod(true, false, "666", filePath);
            // Set forced frequency value
            RootUtils.writeValue(String.valueOf(value), filePath, false);
        }     
    }

	/**
	 * Even with force, ensureLoaded reloads only when governors or frequencies is null.
	 * ensureLoaded locks on the instance, so it serializes loading within one CpuManager only,
	 * while the state it fills is static.
	 */
	public String[] getGovernors(boolean force) {
		// ensure governors, frequencies ans cpu profiles are ready
        if (governors == null || force)
        	ensureLoaded();
        if (governors == null)
        	governors = new String[0];
        return governors;
	}

	/*
	 * Apply UV table
	 */
    public int[][] applyVoltageTable(int[][] customTable) {
		// Runs the generated script as root with a 15 second timeout, then force-reloads the table
		// from the device. It returns a deep copy, so callers can edit it without touching the
		// shared voltageTable.
		String script = buildVoltageScript(customTable);

		if (script.length() != 0) {
			ShellCommand shellCmd = new ShellCommand(script, true);
			shellCmd.runWithTimeout(15000);
		}

		// reload new values
		loadVoltageTable(true);
		
		// clone array
		return getVoltageTableCopy();
	}

	public int getFrequencyDomainCount() {
    	// Loads the per-core tables on first use; after loadFrequencies, cpuIds is non-null,
    	// though it may be empty.
    	if (cpuIds == null)
    		loadFrequencies();
    	return cpuIds.length;
    }

	public boolean hasTemperatureSensor() {
		// Unlike isTemperatureSupported, a zero reading does not disable the sensor here.
		if (tempSensorIndex == -1)
			readTemperature();
		return tempSensorIndex != -2;
	}

	public ArrayList<Integer> getOnlineCpus() {
		ArrayList<Integer> onlineCpusList = new ArrayList<Integer>(32);
		
        // Applies when the manufacturer string contains the vendor name tested here and its
        // core_status file has lines. A line of four or more tokens, with a first token starting
        // "cpu" and a fourth of "1", takes its id from the second token, dropping a leading
        // character if that does not parse. A three-token line ending in "1" takes the digits
        // after "cpu". Any core found ends the method.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {	
	        FileItem2 fSamsungTmp = PathFiles.fromPath("/sys/devices/system/exynos_info/core_status");
	        if (fSamsungTmp.exists()) {
	        	String[] status = PathFiles.readLines(fSamsungTmp.getPath());
	        	if (status.length != 0) {
		        	for (String line : status) {
		        		String[] n = StringUtils2.split(line, ' ');
		                if (n.length >= 4 && n[3].equals("1") && n[0].toLowerCase().startsWith("cpu")) {
		                	// new style core id: 0 active
		                	int cpu = StringUtils2.parseIntOr(n[1], -1);
		                	if (cpu == -1 && n[1].length() > 1)
		                		cpu = StringUtils2.parseIntOr(n[1].substring(1), -1);
		                	if (cpu != -1)
		                		onlineCpusList.add(cpu);
		                }
		                else if (n.length == 3 && n[2].equals("1") && n[0].toLowerCase().startsWith("cpu")) {
		                	// old style core id: 0 1 active
		                	int cpu = StringUtils2.parseIntOr(n[0].substring(3), -1);
		                	if (cpu != -1)
		                		onlineCpusList.add(cpu);
		                }
		        	}
		        	if (onlineCpusList.size() != 0) {
		        		return onlineCpusList;
		        	}
	        	}
			}
        }

        // else use old method
        onlineCpusList.add(0);
        // Fallback: cpu0 is always listed. Another core is listed when its online file reads 1, or
        // when the file gives nothing (-1) and its current frequency is above 0.
        for (int j = 1; j < cpuCount; j++) {
        	int online_cpu = PathFiles.readIntOrDefault(PathFiles.fromPath("/sys/devices/system/cpu/cpu" + j + "/online").getPath(), -1);
        	// but if online file is empty (means always online), use the value of CPU current freq
        	if (online_cpu == 1 || (online_cpu == -1 && readCpuFileValue(j) > 0))
        		onlineCpusList.add(j);
        }
		return onlineCpusList;
	}

	public String getTemperaturePath() {
		if (tempSensorIndex == -1)
			readTemperature();
		// Returns "unknown" when no sensor was found.
		return (tempSensorIndex >= 0) ? temperatureSensorPaths[tempSensorIndex] : "unknown";
	}

	public int getCoreState(int core) {
		String tempText = DeviceStats.readStats(PathFiles.fromPath("/sys/devices/system/cpu/cpu" + core + "/online"))[0];
		// Returns 0 when the first stats value for the online file contains "w", 2 when the file
		// reads 1, and 1 otherwise.
		return (tempText != null && tempText.contains("w"))?0 : (PathFiles.readInt("/sys/devices/system/cpu/cpu" + core + "/online") == 1)?2 : 1;
	}

	/**
	 * Despite the parameter name, freq is compared with core ids. The result is the id of the last
	 * domain whose first core is at or below it; for example, cpuIds [0, 4] and 5 give 4. cpuIds
	 * must already be loaded, because it is read before getCpuIdAt could load it. A result at
	 * index 0 comes back as 0.
	 */
	public int getFrequencyAt(int freq) {
		int i = 0;
		int[] freqTable = cpuIds;
		while (i < freqTable.length && freq >= freqTable[i]) 
			i++;
		i--;
		
		return getCpuIdAt(i);
	}
	
	public int getMaxCpuCount() {
		// Cached after the first call; 0 means unknown.
		if (cpuCount == 0) {
			Log.d("cpuapp.control", "max_cpu Read valid core for max cpu");
			FileItem2 file = PathFiles.fromPath("/sys/devices/system/cpu/possible");
			if (file.exists()) {
				String tempText = PathFiles.readFirstLine(file.getPath());
				Log.d("cpuapp.control", "max_cpu Read valid core: " + tempText);
				if (tempText != null) {
					// The possible file lists ranges: "0-7" splits into "0" and "7" and gives
					// cpuCount 8, and "0-3,6" gives 7. Any non-null line yields at least 1, since
					// a 0 token already makes cpuCount 1.
					String[] corres = tempText.split("[ \\-,]");
					for(String core : corres) {
						int corenum = StringUtils2.parseIntOr(core, 0);
						Log.d("cpuapp.control", "max_cpu Read single core: " + corenum + " from " + core);
						if (corenum >= cpuCount)
							cpuCount = corenum + 1;
					}
					// found
					if (cpuCount != 0)
						return cpuCount;
				}
			}
			else {
				Log.d("cpuapp.control", "max_cpu possible core file do not exists!");
			}

			// not set or failed, try with kernel_max
			file = PathFiles.fromPath("/sys/devices/system/cpu/kernel_max");
			if (file.exists()) {
				// The value read is treated as the highest core index, so 1 is added.
				int max = PathFiles.readInt(file.getPath()) + 1;
				DebugLog3.logWithValue("max_cpu Read kernel max: ", max, "cpuapp.control");
				if (max != 0) {
					cpuCount = max;
					return cpuCount;
				}
			}

			// still not set, degrade to dirty detection method
			Log.w("cpuapp.control", "max_cpu Read max CPU using old method");
			// Last resort: the first missing cpuN directory from cpu1 up gives the count. For
			// example, cpu0 to cpu3 present and cpu4 missing gives 4. If none up to cpu31 is
			// missing, the count falls to 1.
			for(int i = 1; i < 32; i++) {
				if (!PathFiles.fromPath("/sys/devices/system/cpu/cpu" + i).exists()) {
					cpuCount = i;
					return cpuCount;
				}
			}
			// assume single core
			cpuCount = 1;
		}

		return cpuCount;
	}

	/**
	 * Selects the frequency table of the domain that contains the given core index; getCpuLoad
	 * passes core indices. It takes the last cpuIds entry not above the index. Example: with
	 * cpuIds [0, 4], core 6 gives the second table. A core below every id falls back to the first
	 * table, and no tables give an empty array.
	 */
	public int[] getFrequencyTable(int freq) {
    	if (cpuIds == null)
    		loadFrequencies();

    	// select from freq id
		int i = 0;
		int[] freqTable = cpuIds;
		while (i < freqTable.length && freq >= freqTable[i]) 
			i++;
		if (i > 0 && i <= cpuFreqTables.length)
			i--;
		else if (cpuFreqTables.length > 0)
			i = 0;
		else
			return new int[0];
		
		return cpuFreqTables[i];
	}

	public int getCpuIdAt(int coreIndex) {
    	if (cpuIds == null)
    		loadFrequencies();
    	// Index 0, or an index out of range, returns 0.
    	if (coreIndex > 0 && coreIndex < cpuIds.length)
    		return cpuIds[coreIndex];
    	
    	return 0;
	}
	
    public int[][] getVoltageTableCopy() {
		// A null table triggers a forced reload, and null is returned when no rows exist. Every
		// row is copied to the width of row 0.
		if (voltageTable == null) {
			loadVoltageTable(true);
		}

		if (voltageTable != null && voltageTable.length != 0) {
			// copy (instead clone(), because of multidimensional copy) array
			int size = voltageTable.length;
			int length2 = voltageTable[0].length;
			int[][] copy = new int[size][length2];
			for (int i = 0; i < size; i++) {
				System.arraycopy(voltageTable[i], 0, copy[i], 0, length2);
			}
			return copy;
		}
		return null;
	}

	/**
	 * Reads all cores in one root call by replacing "cpu0" with the pattern "cpu?" and parsing
	 * each "path:value" entry. Core j takes the value of entries whose path contains "cpuj".
	 * Without a frequency file, or when the listing fails, an array of zeros sized cpuCount is
	 * returned.
	 */
	public int[] readPerCpuValues() {
		detectFreqFile();
		
		if (freqFileIndex < 0 || freqFileIndex >= freqFilePaths.length)
			return new int[cpuCount];
		
		// read the current frequency of all cores
		ArrayList<String> list = RootUtils.listFileContents(freqFilePaths[freqFileIndex].replace("cpu0", "cpu?"), null);
		if (list != null) {
        	int count = list.size();
        	int[] result = new int[cpuCount];
        	for (int i = 0; i < count; i++) {
                String[] parts = list.get(i).split(":");
              	for(int j = 0; j < cpuCount; j++)
               		if (parts[0].contains("cpu" + j))
                 		result[j] = StringUtils2.parseIntOr(parts[1], 0);
              }
        	return result;
		}

        // some failure
        return new int[cpuCount];
	}

	/*
	 * Return current frequency for specified core
	 */
    public int readCpuFileValue(int core) {
		// Core N reads the cpuN copy of the detected path. The value is cached in
		// lastSensorReading, which is returned unchanged when no file was found.
		detectFreqFile();
		
		if (freqFileIndex < 0 || freqFileIndex >= freqFilePaths.length)
			return lastSensorReading;
		
		// if file name is set, read cpu frequency
        lastSensorReading = PathFiles.readInt(core != 0 ? freqFilePaths[freqFileIndex].replace("cpu0", "cpu" + core) : freqFilePaths[freqFileIndex] );
        
		return lastSensorReading;
	}

	/**
	 * Places frequency linearly between the table's first and last steps; with steps 300000 to
	 * 1500000, 900000 gives (600000 × 100) / 1200000 = 50. A null, empty or single-valued table
	 * gives 100. Frequencies outside the table give values below 0 or above 100.
	 */
	public int getLoadPercent(int frequency, int[] frequenciesTable) {
		// calculate load
		if (frequenciesTable == null || frequenciesTable.length == 0)
			return 100;
		int min_freq = frequenciesTable[0];
		int max_freq = frequenciesTable[frequenciesTable.length - 1] - min_freq;
		if (max_freq != 0)
			return (frequency  - min_freq) * 100 / max_freq;
		return 100;
	}
	
    public String getGovernor() {
    	return getGovernorFor(0);
    }
    
    public String getGovernorFor(int cpu) {
    	// -1 reads cpu0, and a missing file gives an empty string.
    	String filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor".replace("cpu0", "cpu" + (cpu == -1 ? 0 : cpu));
    	String tempText = PathFiles.readFirstLine(filePath);
    	if (tempText != null) {
    		return tempText;
    	}
    	else
    		return "";
    }
	
	public String[] getAllGovernors() {
		// One entry per possible core, with "" where a core has no governor file.
		int count = getMaxCpuCount();
		String[] result = new String[count];
		for(int i = 0; i < count; i++) {
	    	result[i] = getGovernorFor(i);
		}
		return result;
	}
    
	/**
	 * Takes the load percentage from the first line of /proc/stat when it can be read, at most
	 * once per 900 ms. Otherwise it uses the core_ctl Busy% values, then /proc/loadavg, then
	 * current frequencies relative to each core's table.
	 */
	public int getCpuLoad() {
		long currentTime = (new Date()).getTime();
		
		// if not first init and under 900 ms... do not check again
		if (lastLoadCheckTime != 0 && currentTime - lastLoadCheckTime < 900)
			return cpuLoad;
		lastLoadCheckTime = currentTime;
			
		String tempText = PathFiles.readFirstLine("/proc/stat");
		if (tempText != null && tempText.length() != 0 && tempText.contains(" ")) {
			// The fields after "cpu" are user, nice, system, idle, iowait, irq, softirq and so on,
			// and idle time is fields 4 and 5. The total sums all fields only when there are at
			// least seven tokens; otherwise it stays 0.
			String[] nums = tempText.split(" +");
		    int fieldCount = Math.max(7, nums.length);
			
			// calculate diff for moreover accurate value
		    long totalTime = 0;
		    if (nums.length >= fieldCount) {
				for(int i = 1; i < fieldCount; i++)
				    totalTime += Long.parseLong(nums[i]);
		    }
		    long idleTime = 0 + Long.parseLong(nums[4]);
		    idleTime += Long.parseLong(nums[5]);

		    // align diff
		    long ltemp = totalTime - prevTotalTime;
	        // Busy time is the change in total minus the change in idle. Example: previous 10000
	        // total and 8000 idle, now 10400 and 8300, gives 400 - 300 = 100 busy, which is 25%.
	        long busyTime = ltemp - (idleTime - prevIdleTime);
	        // A counter that went backwards resets the baseline and keeps the previous load.
	        if (busyTime < 0 || ltemp < 0) {
	        	prevTotalTime = totalTime;
		    	prevIdleTime = idleTime;
	        	DebugLog2.log(new StringBuilder("CPU load ok: "), cpuLoad, "cpuapp.control");
	        	return cpuLoad;
	        }
	        
	        cpuLoad = Math.round(100.0f * (float)busyTime / (float)ltemp);
	        
	        // save
	        prevTotalTime = totalTime;
	    	prevIdleTime = idleTime;
        	
        	// Rounding and then clamping keep the result within 0 to 100.
        	if (cpuLoad > 100) {
        		DebugLog2.log(new StringBuilder("CPU load too high: "), cpuLoad, "cpuapp.control");
        		cpuLoad = 100;
        	}
        	else if (cpuLoad < 0) {
        		DebugLog2.log(new StringBuilder("CPU load too low: "), cpuLoad, "cpuapp.control");
        		cpuLoad = 0;
        	}
		}
		else {
			// check use global state if exist
			String[] global_lines = PathFiles.readLines("/sys/devices/system/cpu/cpu0/core_ctl/global_state");
			if (global_lines.length != 0) {
				int total_loads = 0;
				int count_loads = 0;
				for(String line : global_lines) {
					int busy_pos = line.indexOf("Busy%:");
					// Averages every "Busy%:" value in core_ctl's global_state; for example, 40
					// and 60 give 50.
					if (busy_pos != -1) {
						String valStr = line.substring(busy_pos + 6).trim();
						int busy = StringUtils2.parseIntOr(valStr, -1);
						if (busy != -1) {
							total_loads += busy;
							count_loads++;
						}
					}
				}
				if (count_loads != 0) {
					cpuLoad = total_loads / count_loads;
		        	DebugLog.log(new StringBuilder("CPU load ok? "), cpuLoad, "cpuapp.control");
		    		if (cpuLoad != -1)
		    			return cpuLoad;
				}
			}
			
			tempText = PathFiles.readFirstLine("/proc/loadavg");
			if (tempText != null) {
				// The first loadavg field is rounded as it stands, so "1.52" gives 2. An
				// unparsable field gives -1, and the next source is tried.
				String loadText = tempText.split("[ \t]+")[0];
				float val = -1;
				Log.d("cpuapp.control", "Loading CPU load from /proc/loadavg = " + tempText + " extracted " + loadText);
				try {
					val = Float.parseFloat(loadText);
				} catch (NumberFormatException e) {
					Log.w("cpuapp.lib", "Cannot parse int from " + loadText, e);
				}
				
				// calculate load
				cpuLoad = Math.round(val);			
				if (cpuLoad != -1)
					return cpuLoad;
			}
			else
				cpuLoad = -1;
			
			// Last source: the average getLoadPercent over cores with a current frequency above 0,
			// each measured against the table that getFrequencyTable picks for its index.
			if (readCpuFileValue(0) > 0) {
				// check core loads using cpu freq
				int cpuCount = getMaxCpuCount();
				int load = 0;
				int count = 0;
				for(int i = 0; i < cpuCount; i++) {
					int freq = readCpuFileValue(i);
					if (freq > 0) {
						count++;
						load += getLoadPercent(freq, getFrequencyTable(i));
					}
				}
				// calculate load
				cpuLoad = Math.round((float)load / (float)(count == 0 ? cpuCount : count));
			}
		}
		
		return cpuLoad;
    }
    
    public int getMaxFrequency() {
    	return getCpuMaxFrequency(0);
    }
    
    /**
     * Reads the core's scaling_max_freq. A 0 reading falls back to cpu0's cpuinfo_max_freq
     * whatever core was requested.
     */
    public int getCpuMaxFrequency(int cpu) {
		// read maximal allowed frequency
    	int lastFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq".replace("cpu0", "cpu" + cpu));

        // if no value, take from cpu info
		if (lastFreq == 0) {
			lastFreq = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		}
		
		return lastFreq;
    }
    
}
