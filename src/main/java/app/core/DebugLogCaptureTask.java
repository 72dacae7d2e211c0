/*
 * Captures the device log to support/debug.txt under the app data path as a background task. It
 * first runs logcat with -P and this process's ID and waits for it to end. It then starts a
 * continuous logcat with timestamps, publishes that process in SharedState.instance and copies its
 * output into the file. The copy blocks until the process's output closes, so the task lasts as
 * long as that logcat runs.
 */
package app.core;

import android.os.Process;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

public class DebugLogCaptureTask extends BackgroundTask3 {

    public final lib3c_help_fragment fragment;

    public DebugLogCaptureTask(lib3c_help_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void runInBackground() {
        String name = Prefs.getDataPath(fragment.getActivity()) + "/support/debug.txt";
        Log.w("3c.ui", "Preparing debug process");
        OutputStream output = null;
        try {
            ProcessWrapper process = ProcessStarter.start(
                            StringUtils2.getCommand("logcat") + " -P '" +
                                    Process.myPid() + "'");
            process.waitFor();

            // Publishing the process in shared state lets other code reach it while the loop below
            // is still copying.
            SharedState.instance = ProcessStarter.start(StringUtils2.getCommand("logcat") + " -v time");
            Log.w("3c.ui", "Started debug process " + SharedState.instance);
            InputStream input = (InputStream) SharedState.instance.stdout;
            output = new FileOutputStream(name);
            byte[] buffer = new byte[1024];
            int nb;
            // read returns -1 at end of stream, which is the only exit from the loop.
            while ((nb = input.read(buffer)) >= 0) {
                output.write(buffer, 0, nb);
            }
            input.close();
            Log.w("3c.ui", "Ended debug process " + SharedState.instance);
        } catch (IOException e) {
            Log.e("3c.ui", "Failed to start debug process " + SharedState.instance, e);
        } finally {
            // output is still null when a failure happens before the file is opened.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
