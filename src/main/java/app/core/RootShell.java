package app.core;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * "su" or "sh" shell object
 */
@SuppressWarnings("WeakerAccess")
public class RootShell {
    /** Single newline byte written to keep the shell output flowing */
    public static final byte[] NEWLINE = {'\n'};
    /** Command given when the shell was opened */
    public  String           lastCommand;
    /** Last exit code */
    public  int              exitCode;
    public OutputStream     stdin;
    public BufferedReader   stdout;
    public BufferedReader   stderr;
    /** underlying process */
    public ProcessWrapper process;
    /** Tells if the shell is busy */
    public boolean          busy;

    /**
     * Close a shell session
     */
    public void close() {
        // Safe to call twice. Nulling the streams makes write() a no-op.
        if (process != null) {
            process.close();
            process = null;
        }
        stdin = null;
        stdout = null;
        stderr = null;
    }

    /**
     * Check if a shell is open or not
     *
     * @return true it a shell is open
     */
    public boolean isOpen() {
        return (process != null);
    }

    /**
     * Opens a shell with particular permissions levels
     *
     * @param cmd     stored as the command of this shell
     * @param useRoot false for "sh" shell, true for "su" shell
     * @return true if the shell is open.
     */
    public synchronized boolean open(String cmd, boolean useRoot) {
        // An open shell is kept as is, and cmd is stored only when a new one is opened.
        if (!isOpen()) {
            lastCommand = cmd;
            try {
                String command = StringUtils2.findBinary(useRoot ? "su" : "sh");
                if (command == null) {
                    Log.w("app.lib", (useRoot ? "su" : "sh") + " binary not found, non-rooted device!");
                }
                else {
                    // Check access first
                    process = ProcessStarter.start(command);
                    stdin = (OutputStream) process.stdin;
                    write("exit\n");
                    stdin.flush();
                    int status = process.waitFor();
                    if (status != 0) {
                        if (status == 1) {
                            Log.w("app.lib", (useRoot ? "su" : "sh") + " access refused!");
                        }
                        else if (useRoot)
                            Log.w("app.lib", "Non-rooted device!");
                        close();
                        process = null;
                    }
                    else {
                        // Really start it
                        process = ProcessStarter.start(command);
                        stdin = (OutputStream) process.stdin;

                        Log.v("app.lib", "Starting new " + (useRoot ? "SU " : "") + "shell");
                        stdout = new BufferedReader(new InputStreamReader((InputStream) process.stdout), 2048);
                        stderr = new BufferedReader(new InputStreamReader((InputStream) process.stderr), 128);

                        Log.i("app.lib", "Loaded " + (useRoot ? "su" : "sh") + " shell " + isOpen());
                    }
                }
            } catch (Exception e) {
                Log.e("app.lib", "Cannot start " + (useRoot ? "root" : "user") + " shell!", e);
                close();
            }
        }
        // False when the binary is missing, access is refused or the start threw.
        return isOpen();
    }

    /**
     * Write a command to the shell
     *
     * @param command the command string
     * @throws IOException on write error
     */
    public void write(String command) throws IOException {
        // Writes are dropped silently while no shell is open.
        if (stdin != null) {
            stdin.write(command.getBytes());
            stdin.flush();
        }
    }

    /**
     * Execute a command with the shell
     *
     * @param command       the command to calle
     * @param out           the array of string that will be filled with the command's output
     * @param maximum       number of milliseconds to wait before timeout. Set to 0 for no timeout
     * @param logOutput     display latest command result in a Logcat output
     * @param callCallbacks not used here
     * @throws Exception on error
     */
    public synchronized void execute(String command, ArrayList<String> out, int maximum, boolean logOutput, ShellCommand.Callback callCallbacks) throws Exception {
        busy = true;
        if (command != null) {
            write(command);
        }
        // The marker line echoes $? of the last command, so the loop below can find the end of the
        // output and the exit code.
        String exitCommand = "echo \"\n" + "SU_SHELL_OK:$?\"\n";
        write(exitCommand);
        if (stdin != null) {
            stdin.flush();
        }
        // A negative maximum waits without throwing on time-out, zero waits without limit
        int waitMax = maximum < 0 ? -maximum : maximum;
        // Wait for output
        String line;
        while (waitMax >= 0) {
            if (stdout.ready()) {
                // Read output
                line = stdout.readLine();
                // Test for the exit status marker
                if (line.startsWith("SU_SHELL_OK") && line.length() > 12) {
                    // When no output was collected before the marker, the exit code is taken as 0.
                    if (out.size() > 0) {
                        exitCode = Integer.parseInt(line.substring(12));
                        if (logOutput) Log.d("app.lib", "status:" + exitCode);
                    }
                    else {
                        exitCode = 0;
                    }
                    break;
                }
                // Accumulate output
                if (logOutput && (command==null || !command.contains(" dummy")))
                    Log.d("app.lib", "out:" + line);
                out.add(line);
            }
            else {
                // While the shell is idle, a newline is written only if no command was given or
                // output has already arrived.
                if (command == null || out.size() != 0)
                    stdin.write(NEWLINE, 0, 1);
                SystemClock.sleep(100);
                // With maximum 0 the counter never drops, so the wait lasts until the marker
                // appears. maximum 500 allows six 100 ms sleeps, 500 down to -100.
                if (maximum != 0) waitMax -= 100;
            }
        }

        // The wait counter only drops below zero when the loop ran out of time
        if (waitMax < 0) {
            // A negative maximum records -1 without throwing.
            exitCode = -1;
            if (maximum > 0)
                throw new IOException("Time-out");
        }

        // Remove a trailing blank output line
        if (out.size() != 0 && out.get(out.size() - 1).equals("")) {
            out.remove(out.size() - 1);
        }

        // Get error
        while (stderr.ready()) {
            line = stderr.readLine();
            if (line != null && line.length() != 0) {
                out.add(line);
                if (logOutput) Log.d("app.lib","err:" + line);
            }
        }

        busy = false;
    }
}
