/*
 * Writes crash and information reports to Logcat and appends them to the file named by the static
 * logFile, with each header carrying the static appName. Callers must set these fields before
 * reports can reach the file. While logFile is null, each method writes only to Logcat and
 * returns. logError sends its throwable through logException as an internal crash report.
 */
package app.core;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

public class ErrorLog {
	@SuppressWarnings("unused")
	public static Thread.UncaughtExceptionHandler internalHandler;
	public static Thread.UncaughtExceptionHandler defaultHandler = null;
	public static String appName;
	public static String logFile;
	
	public static void logException(final Throwable ex, final boolean internalCrash) {
		Log.e("3c.lib", "Received uncaught exception", ex);
		
		if (logFile == null) {
			Log.e("3c.lib", "Cannot log exception, null output file!");
			return;
		}
		
		try {
			
			// Parent directories are created first so that the append also works on a fresh data
			// folder. Any failure in this block is caught and reported only to Logcat.
			File logOutputFile = new File(logFile);
			File logOutputDir = logOutputFile.getParentFile(); 
			if (logOutputDir != null) 
				logOutputDir.mkdirs();
			// The stream is opened in append mode, so each report is added after earlier ones
			// instead of replacing them.
			PrintWriter ps = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
			if (internalCrash) {
				ps.println("Internal crash report " + new Date().toLocaleString() + " - " + appName);
				ps.println("---------------------");
			} else {
				ps.println("Crash report " + new Date().toLocaleString() + " - " + appName);
				ps.println("------------");
			}
			ex.printStackTrace(ps);
			// Only the direct cause is printed a second time under its own marker. Deeper causes
			// are not walked separately.
			if (ex.getCause() != null) {
				ps.println("-= Caused by =-");
				ex.getCause().printStackTrace(ps);
			}
			ps.println("------------");
			ps.flush();
			ps.close();
			
		} catch (Throwable e2) {
			Log.e("3c.lib", "Failed to log application error", e2);
		}
		
		Log.i("3c.lib", "Finished logging uncaught exception");
	}
	
    /**
     * Logs message and detail at error level with the throwable, and adds the report to logFile.
     */
    public static void logError(String message, String detail, String tag, Throwable ex) {
        Log.e(tag, message + detail, ex);
        logException(ex, true);
    }

    public static void logInfo(final String str) {
		Log.d("3c.lib", "Info:" + str);
		
		if (logFile == null) {
			Log.e("3c.lib", "Cannot log information, null output file!");
			return;
		}
		
		// The writer is declared outside the try so that the finally block can close it on every
		// path.
		PrintWriter ps = null;
		try {
			ps = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
			ps.println("Information report " + new Date().toLocaleString() + " - " + appName + " - " + str);
			ps.println("------------");
			ps.flush();
		} catch (Throwable e2) {
			Log.e("3c.lib", "Failed to log debug information", e2);
		} finally {
			if (ps != null)
				ps.close();
		}
	}
}
