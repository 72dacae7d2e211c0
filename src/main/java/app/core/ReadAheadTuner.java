/*
 * Supplies the sysfs files this ControlBase setting writes. Mode 0 targets each block device's
 * queue/scheduler, and any other mode targets read_ahead_kb. Paths are resolved on the first
 * getPaths call and kept in cachedPaths for later calls. The script name also follows the mode.
 */
package app.core;

import android.content.Context;
import android.util.Log;

public class ReadAheadTuner extends ControlBase {
	
	public final int mode;
	public String[] cachedPaths = null;

	public ReadAheadTuner(Context _context, int _mode) {
		super(_context);
		
		mode = _mode;
		
		switch (mode) {
			default:
			case 0:
				cachedPaths = null;
				break;
			case 1:
				break;
				
		}
	}

	@Override
	public String getScriptName() {
		switch (mode) {
			case 0:
				return "99_at_io_scheduler";
			default:
				return "99_at_sd_cache";
		}
	}

	@Override
	public String[] getPaths() {
		
		int i;
		switch (mode) {
			case 0:
				if (cachedPaths == null) {
					cachedPaths = new StorageScanner(context).resolveDevices(context);
					for (i=0; i<cachedPaths.length; i++)
						cachedPaths[i] += "/queue/scheduler";
				}
				return cachedPaths;
			default:
				if (cachedPaths == null) {
					// prefer the virtual BDI device of each block device, found through /proc/partitions
					StorageScanner scanner = new StorageScanner(context);
					String[] devices = StorageScanner.cachedDevices;
					// Devices are resolved again when missing or when their count differs from the
					// scanner's sdPaths; the loop then reads StorageScanner.cachedDevices.
					if (devices == null || devices.length != scanner.sdPaths.size())
						scanner.resolveDevices(context);
					int count = StorageScanner.cachedDevices.length;
					String[] paths = new String[count];
					String[] partitions = null;
					for (i=0; i<count; i++) {
						String device = StorageScanner.cachedDevices[i];
						paths[i] = device;
						if (partitions == null)
							partitions = PathFiles.readLines("/proc/partitions");
						// A /proc/partitions line whose fourth field matches the device's last
						// path segment gives its major and minor numbers. If the matching bdi
						// folder exists, it replaces the device path; a line "179 0 15558144
						// mmcblk0" gives .../bdi/179:0.
						String name = device.substring(device.lastIndexOf('/') + 1);
						for (String line : partitions) {
							String[] fields = line.trim().split("[ \t]+");
							if (fields.length < 4 || !fields[3].equals(name))
								continue;
							String bdi = "/sys/devices/virtual/bdi/" + fields[0] + ":" + fields[1];
							if (PathFiles.fromPath(bdi).exists()) {
								paths[i] = bdi;
								Log.v("3c.files", "Replaced SD device " + paths[i] + " path " + device);
							}
							break;
						}
					}
					// If any resulting read_ahead_kb file is missing, the whole set is dropped and
					// every device falls back to queue/read_ahead_kb under its resolved device
					// path.
					for (i=0; i<count; i++) {
						paths[i] += "/read_ahead_kb";
						if (!PathFiles.fromPath(paths[i]).exists()) {
							paths = null;
							break;
						}
					}
					if (paths == null) {
						// default paths
						paths = scanner.resolveDevices(context);
						for (i=0; i<paths.length; i++)
							paths[i] += "/queue/read_ahead_kb";
					}
					cachedPaths = paths;
				}
				return cachedPaths;
		}
	}

	@Override
	public boolean usesSingleWrite() {
		return false;
	}

}
