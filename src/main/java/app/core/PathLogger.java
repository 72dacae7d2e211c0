/*
 * Appends a path, an option text and a flag to the caller's buffer, then logs everything the
 * buffer holds.
 */
package app.core;

import android.util.Log;

public final class PathLogger {
	public static void appendPathAndLog(FileItem2 p, StringBuilder buffer, String option, boolean isExist, String logTag) {
		buffer.append(p.getPath());
		buffer.append(option);
		buffer.append(isExist);
	
		Log.d(logTag, buffer.toString());
	}
}
