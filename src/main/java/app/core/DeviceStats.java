/*
 * Returns file info for local files: null when not local, three nulls when the lookup gives two or
 * fewer entries.
 */
package app.core;

import lib3c.lib3c_files;

public class DeviceStats {

	public static String[] readStats(FileItem2 _file) {
		if (!_file.isLocal())
			return null;
		String[] stats = lib3c_files.getFileInfo(_file.getPath());
		if (stats == null || stats.length <= 2)
			 stats = new String[] { null, null, null };
		return stats;
	}
}
