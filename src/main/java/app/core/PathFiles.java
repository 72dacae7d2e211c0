package app.core;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import lib3c.lib3c_2;

public class PathFiles {
	private static final String TAG = "3c.files";

	/**
	 * Create the wrapper of the URI using the right Java wrapper according to the protocol.
	 * 
	 * @param path - the URI
	 * @return the FileItem of the URI.
	 */
	public static FileItem2 fromPath(String path) {
		if (path != null) {
			if (path.startsWith("zip://") ||
					path.startsWith("tar://") ||
					path.startsWith("gzip://") ||
					path.startsWith("gz://")) {
				return new ArchiveFile(path);
			}
			if (path.startsWith("content://")) {
				return new DocumentFileEntry(path);
			}
			return new LocalFile(path);
		}
		return new LocalFile((File) null);
	}

	/**
	 * Read the first line of a root filesystem file
	 * 
	 * @param path - the file path
	 * @return the line, or NULL otherwise
	 */
	public static String readFirstLine(String path) {
		// Reads as root when rooted or elevated. Returns the text up to the first newline, or null
		// if the file is empty or unreadable.
		String result = lib3c_2.readFile(lib3c_2.rooted || lib3c_2.elevated, path);
		if (result != null && result.length() != 0) {
			int index = result.indexOf('\n');
			if (index != -1) {
				result = result.substring(0, index);
			}
			return result;
		}
		return null;
	}

	/**
	 * Read a root filesystem file as a list of string.
	 * 
	 * @param path - the file path
	 * @return the non-empty lines, or empty array otherwise
	 */
	public static String[] readLines(String path) {
		if (!lib3c_2.fileExists(path)) {
			return new String[0];
		}
		// make the file readable first
		if (!path.startsWith("/proc") && lib3c_2.canChmod()) {
			lib3c_2.chmod(lib3c_2.rooted, false, "666", path);
		}
		// Tries a non-root read first and falls back to a root read only when that returns
		// nothing.
		ArrayList<String> strings = lib3c_2.readLines(false, path);
		if (strings == null || strings.size() == 0) {
			strings = lib3c_2.readLines(true, path);
		}
		if (strings != null && strings.size() != 0) {
			// remove empty lines
			ArrayList<String> returned = new ArrayList<>();
			// Blank lines are dropped, so the count can differ from the file's line count.
			for (String s : strings) {
				if (s.length() != 0) {
					returned.add(s);
				}
			}
			// return array
			return returned.toArray(new String[0]);
		}
		Log.w(TAG, "Failed to read file " + path);
		return new String[0];
	}
	
	/**
	 * Read a root filesystem float file.
	 * 
	 * @param path - the file path
	 * @param def - default value
	 * @return the float or def.
	 */
	public static float readFloat(String path, float def) {
		String line = null;
		try {
			line = PathFiles.readFirstLine(path);
			if (line != null) {
				// The line is trimmed. A missing, empty or unparsable value returns def.
				return Float.parseFloat(line.trim());
			}
		} catch (NumberFormatException e) {
			Log.e(TAG, "Cannot parse integer from " + line + " (" + path + ")" );
		}
		return def;
	}

	/**
	 * Read a root filesystem integer file.
	 * 
	 * @param path - the file path
	 * @return the integer or 0
	 */
	public static int readInt(String path) {
		return readIntOrDefault(path, 0);
	}

	/**
	 * Read a root filesystem integer file.
	 * 
	 * @param path - the file path
	 * @param def - default value
	 * @return the integer or def.
	 */
	public static int readIntOrDefault(String path, int def) {
		String line = null;
		try {
			line = PathFiles.readFirstLine(path);
			if (line != null) {
				return Integer.parseInt(line.trim());
			}
		} catch (NumberFormatException e) {
			Log.e(TAG, "Cannot parse integer from " + line + " (" + path + ")" );
		}
		return def;
	}

	/**
	 * Read a root filesystem integer array.
	 * 
	 * @param path - the file path
	 * @return the integer array or an empty array on error.
	 */
	public static int[] readIntArray(String path) {
		try {
			String[] lines = readLines(path);
			int len = lines.length;
			int[] result = new int[len];
			for (int i = 0; i < len; i++) {
				// Lines are not trimmed. One bad line makes the whole result an empty array.
				result[i] = Integer.parseInt(lines[i]);
			}
			return result;
		} catch (NumberFormatException e) {
			Log.e(TAG, "Cannot parse int array ", e);
		}
		return new int[0];
	}

	/**
	 * Read a root filesystem integer array, splitting a single line on the delimiter.
	 * 
	 * @param path - the file path
	 * @return the integer array or an empty array on error.
	 */
	public static int[] readIntArraySplit(String path, char delimeter) {
		try {
			String[] lines = readLines(path);
			int len;
			int[] result;
			// A single line is split on the delimiter, e.g. "100 200 300" with ' ' gives {100,
			// 200, 300}. Several lines are parsed one value per line.
			if (lines.length == 1) {
				lines = FormatUtils.splitString(lines[0], delimeter);
				len = lines.length;
				result = new int[len];
				for (int i = 0; i < len; i++) {
					result[i] = Integer.parseInt(lines[i]);
				}
			} else {
				len = lines.length;
				result = new int[len];
				for (int i = 0; i < len; i++) {
					result[i] = Integer.parseInt(lines[i]);
				}
			}
			return result;
		} catch (NumberFormatException e) {
			Log.e(TAG, "Cannot parse int array ", e);
		}
		return new int[0];
	}
}
