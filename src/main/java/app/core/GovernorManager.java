/*
 * Reads, backs up and writes the tunable files of a CPU governor under sysfs. If neither tunables
 * folder exists, captureMissingState switches every core to that governor through CpuManager and
 * returns the previous governors, and applySettings restores them afterward. readGovernorValues
 * and applyValues both wrap their work in this pair. Values move as name/value string pairs: they
 * are read from the folder, saved as name=value lines in the governors folder under the data path,
 * and turned back into echo lines run through ShellCommand.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class GovernorManager {
	
	public CpuManager storage;
	public String governorsPath;
	public Context context;
	
	public GovernorManager(Context context) {
		this.context = context;
		
		storage = new CpuManager(context);
		// The trailing slash lets backupOriginal append a governor name directly.
		governorsPath = Prefs.getDataPath(context) + "/governors/";
	}
	
	public final void backupOriginal(String governorName, boolean force) {
		StringBuilder sb = new StringBuilder();
		sb.append(governorsPath);
		sb.append(governorName);
		sb.append(".original");
		
		File originalGovernor = new File(sb.toString());
		// Without force, an existing .original file is kept, so the state captured first survives
		// later calls from applyValues.
		if (!originalGovernor.exists() || force)
			saveTable(readGovernorValues(governorName), originalGovernor);
	}
	
	public ArrayList<String[]> readGovernorValues(String governor) {
		ArrayList<String[]> rates = new ArrayList<>();
		
		String[] oldGovernors = captureMissingState(governor);
		
		FileItem2 governorFolder = findPolicy(governor);
		if (governorFolder.isDirectory()) {
			String [] paths = ((FileItem) governorFolder).listNames();
			if (paths != null) {
				for (String name : paths) {
					// Entries whose name contains boostpulse, and values containing error or
					// denied text, are dropped, so the table keeps only readable pairs.
					if (name.contains("boostpulse"))
						continue;
					String value = PathFiles.readFirstLine(governorFolder.getPath() + "/" + name);
					if (value != null) {
						if (value.contains("error") || value.contains("denied"))
							continue;
						rates.add(new String[] { name, value });
					}					
				}
				Collections.sort(rates, SortComparator.SORT_2);				
			}
		}
		
		// This runs whether or not the folder was found. A null from captureMissingState makes it
		// do nothing.
		applySettings(oldGovernors);
		
		return rates;
	}
	
	public String buildScript(String governorName,ArrayList<String[]> values) {
		if (values == null)
			return "";
		FileItem2 governorFolder = findPolicy(governorName);
		String path = governorFolder.getPath();
		
		StringBuilder sb = new StringBuilder();
		int max = values.size();
		for (int index = 0; index < max; index++) {
			String[] items = values.get(index);
			// Pairs without a value are skipped. For the rest, appendParts receives the value, " >
			// ", the folder path and a slash, and the tunable name follows, forming one echo line.
			if (items.length > 1) {
				sb.append("echo ");
	
				ScriptUtil.appendParts(sb, items[1], " > ", path, "/");
	
				sb.append(items[0]);
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
    public final FileItem2 findPolicy(String name) {
		// The cpu0 folder is preferred. Otherwise the shared cpufreq path is returned without
		// checking that it exists.
		FileItem2 ret = PathFiles.fromPath("/sys/devices/system/cpu/cpu0/cpufreq/" + name);
		if (ret.isDirectory())
			return ret;
		return PathFiles.fromPath("/sys/devices/system/cpu/cpufreq/" + name);
    }
	
	public ArrayList<String[]> loadVoltageTable(String governor, FileItem2 file) {
		
		ArrayList<String[]> values = null;
		// A directory, or a read failure, leaves values null. applyValues still runs, and
		// buildScript then returns an empty script.
		if (!file.isDirectory()) {
			BufferedReader reader = null;
			try {
				ArrayList<String[]> lines = new ArrayList<>();
				reader = new BufferedReader(new FileReader(file.getFile()), 512);
				String line;
				while ((line = reader.readLine()) != null)
					lines.add(StringSplitter.splitPair(line,'='));
				values = lines;
			} catch (Exception ex) {
				Log.w("3c.control", "Failed loading voltage table", ex);
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (Exception e) {
					}
			}
		}
		applyValues(governor,values);
		return values;
	}
	
	public final void applySettings(String[] oldGovernors) {
		if (oldGovernors != null) {
			storage.applyGovernors(context, oldGovernors);
		}
	}
	
	public boolean saveTable(ArrayList<String[]> rates, File outputFile) {
		BufferedWriter out = null;
		try {
			// On an IOException the partial file is deleted and false is returned. Success means
			// the file exists after close.
			outputFile.getParentFile().mkdirs();
			out = new BufferedWriter(new FileWriter(outputFile), 256);
			for/*each*/(String[] items : rates) {
				out.write(items[0]);
				out.write('=');
				out.write(items[1]);
				out.write('\n');
			}
			out.close();
			return outputFile.exists();
		} catch(IOException ex) {
			outputFile.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch(IOException e) {
					
				}
			}
		}
		return false;
	}

	public boolean applyValues(String governor, ArrayList<String[]> values) {

		String[] oldGovernors = captureMissingState(governor);
		
		// Order matters: the backup is taken before the script overwrites the tunables, and the
		// previous governors are restored only after the script has run.
		backupOriginal(governor,false);
		
		ShellCommand sc = new ShellCommand(buildScript(governor,values), true);
		sc.run(15000);
		
		applySettings(oldGovernors);
		
		return true;
	}

	public final String[] captureMissingState(String governor) {
		// switch all cores to the governor when its tunables folder is missing, returning the previous governors
		File governorPath = new File(PathUtils.join("/sys/devices/system/cpu/cpufreq/", governor));
		File governorPath0 = new File(PathUtils.join("/sys/devices/system/cpu/cpu0/cpufreq/", governor));
		String[] oldGovernors = null;
		// Both locations must be missing. Otherwise null is returned and the governors are left
		// unchanged.
		if (!governorPath.exists() && !governorPath0.exists()) {
			oldGovernors = storage.getAllGovernors();
			storage.setGovernorAll(context, governor);
		}
		return oldGovernors;
	}

}
