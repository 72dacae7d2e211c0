package app.core;

import android.util.Log;

import java.util.ArrayList;

/**
 * A shell script run in the shared "su" or "sh" RootShell. The output lines (stderr last) go to
 * output, the status of the script's last command to exitCode (-1 when no shell could be opened
 * or the time ran out).
 */
public class ShellCommand {
    /** The shared user ("sh") and root ("su") shells, opened on first use and kept open */
    private static final RootShell[] shells = {new RootShell(), new RootShell()};

    public final ArrayList<String> output = new ArrayList<>();
    public int exitCode = -1;
    /** execute() waits for the end of the script; when false it runs the script in the background */
    public boolean blocking = true;
    private final String script;
    private final boolean root;

    public ShellCommand(String script, boolean root) {
        this.script = script.endsWith("\n") ? script : script + "\n";
        this.root = root;
    }

    /**
     * @return the open shared shell, or null when su/sh is missing or access is refused.
     */
    public static RootShell getShell(boolean root) {
        RootShell shell = shells[root ? 1 : 0];
        return shell.open(root ? "su" : "sh", root) ? shell : null;
    }

    /**
     * Runs the script and waits at most maximum ms (0: no limit). The time limit is kept in real
     * time by closing the shell, so that the next command opens a fresh one.
     *
     * @return the exit status
     */
    public int run(int maximum) {
        RootShell shell = getShell(root);
        if (shell == null) return exitCode = -1;
        synchronized (shell) {
            Thread watchdog = new Thread(() -> {
                try {
                    Thread.sleep(maximum);
                    Log.w("app.lib", "Shell time-out after " + maximum + " ms");
                    shell.close();
                } catch (InterruptedException ignored) {
                    // the script ended in time
                }
            });
            if (maximum > 0) watchdog.start();
            try {
                shell.execute(script, output, 0, false, null);
                exitCode = shell.exitCode;
            } catch (Exception e) {
                Log.w("app.lib", "Shell command failed: " + e);
                shell.close();
                exitCode = -1;
            } finally {
                watchdog.interrupt();
            }
        }
        return exitCode;
    }

    public int run() {
        return run(0);
    }

    public int runWithTimeout(int maximum) {
        return run(maximum);
    }

    public int runAndWait(int maximum) {
        return run(maximum);
    }

    public void runAsync() {
        new Thread(this::run).start();
    }

    public void execute(int maximum) {
        if (blocking) run(maximum);
        else runAsync();
    }

    public void execute() {
        execute(0);
    }

    /**
     * The callback type RootShell.execute takes (and does not use).
     */
    public interface Callback {
    }
}
