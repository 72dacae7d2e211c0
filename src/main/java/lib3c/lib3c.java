package lib3c;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import app.core.ShellCommand;
import app.core.StringUtils2;

/**
 * The static root and file facade. Reads go through java.io, or through the shared root shell
 * (ShellCommand) when root is asked for; writes and file commands run in the root shell when the
 * device is rooted, else as the app. lib3c_2, lib3c_root, SystemAccess, RootUtils, ShellUtils,
 * SystemFiles, lib3c_files, SysfsWriter, lib3c_app, lib3c_state and lib3c_utils are this class
 * under the names their callers use; the one-line methods below hand the callers' other names on.
 */
public class lib3c {
    public static final String tag = "3c.lib";
    /** Set once, from whether su is found and grants access */
    public static boolean rooted, hasRoot, rootAvailable, rootAccess, rootMode, isRooted, can_su, defaultChmodFlag;
    /** Writing the device's settings, now or at boot, needs root */
    public static boolean onBootAllowed, controlAllowed, canControl, controlEnabled, writeAccess;
    /** No elevated (non-root shell) channel and no SELinux policy patch are made by this facade */
    public static boolean elevated, elevatedAccess, selinuxPatched;
    /** The shell binary in use (su when rooted, else sh), and why root is or isn't there */
    public static String shell, shellPath, rootStatus;
    private static final int TIME_LIMIT = 15000;
    private static Context context;

    static {
        String su = StringUtils2.findBinary("su");
        rooted = su != null && ShellCommand.getShell(true) != null;
        hasRoot = rootAvailable = rootAccess = rootMode = isRooted = can_su = defaultChmodFlag = rooted;
        onBootAllowed = controlAllowed = canControl = controlEnabled = writeAccess = rooted;
        shell = shellPath = rooted ? su : StringUtils2.findBinary("sh");
        rootStatus = rooted ? "granted" : su == null ? "no su" : "refused";
        Log.i(tag, "Root " + rootStatus + ", shell " + shell);
    }

    public static boolean hasRoot() { return rooted; }
    public static boolean isRooted() { return rooted; }
    public static boolean useRoot() { return rooted; }
    public static boolean canRunAsRoot() { return rooted; }
    public static boolean canChmod() { return rooted; }

    /** True when a plain shell can be opened */
    public static boolean isLibraryOk() {
        return ShellCommand.getShell(false) != null;
    }

    public static void initContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
    public static void initService(Service service) { initContext(service); }
    public static void init(Context ctx) { initContext(ctx); }
    public static void initialize() { getContext(); }

    /**
     * @return the application context given to initContext, else the running application's.
     */
    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                Log.e(tag, "No application context", e);
            }
        }
        return context;
    }
    public static Context getAppContext() { return getContext(); }

    // Commands

    private static ShellCommand run(boolean root, String script, int maximum) {
        ShellCommand command = new ShellCommand(script, root && rooted);
        command.run(maximum);
        return command;
    }

    private static boolean ok(boolean root, String script) {
        return run(root, script, TIME_LIMIT).exitCode == 0;
    }

    /**
     * Runs a script as root (when asked and rooted) or as the app.
     *
     * @return its output lines, stderr last
     */
    public static ArrayList<String> runShell(boolean root, String script, int maximum) {
        return run(root, script, maximum).output;
    }
    public static ArrayList<String> runShell(boolean root, String script) { return runShell(root, script, TIME_LIMIT); }
    public static ArrayList<String> runCommand(boolean root, String script) { return runShell(root, script, TIME_LIMIT); }
    public static ArrayList<String> runCommands(boolean root, String script) { return runShell(root, script, TIME_LIMIT); }

    public static void killProcess(int pid) {
        ok(true, "kill " + pid);
    }

    /** Flushes the file systems before a reboot in any mode */
    public static void prepareReboot(String mode) {
        Log.i(tag, "Preparing reboot " + mode);
        ok(true, "sync");
    }

    // Reads

    /**
     * @return the file's lines (root: through the root shell, so a glob path reads every match),
     * or null when it can't be read.
     */
    public static ArrayList<String> readLines(boolean root, String path) {
        if (root && rooted) {
            ShellCommand command = run(true, "cat " + path, TIME_LIMIT);
            return command.exitCode == 0 ? command.output : null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            ArrayList<String> lines = new ArrayList<>();
            for (String line = reader.readLine(); line != null; line = reader.readLine())
                lines.add(line);
            return lines;
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(boolean root, String path) {
        ArrayList<String> lines = readLines(root, path);
        return lines == null ? null : TextUtils.join("\n", lines);
    }

    public static byte[] readFile(String path) {
        String text = readFile(true, path);
        return text == null ? null : text.getBytes();
    }

    public static String readLine(boolean root, String path) {
        ArrayList<String> lines = readLines(root, path);
        return lines == null || lines.isEmpty() ? null : lines.get(0);
    }

    /**
     * @param pattern only lines matching it, null for all
     * @return "path:line" for each line of the files matching glob, or null when none
     */
    public static ArrayList<String> readFilesMatching(String glob, String pattern) {
        ShellCommand command = run(true, "grep -H -e '" + (pattern == null ? "" : pattern) + "' " + glob + " 2>/dev/null", TIME_LIMIT);
        return command.exitCode == 0 ? command.output : null;
    }
    public static ArrayList<String> listFileContents(String glob, String pattern) { return readFilesMatching(glob, pattern); }

    /**
     * @return the folder's `ls -l` lines, names quoted, with ls' errors, or null when ls can't run
     */
    public static ArrayList<String> listDirectory(boolean root, boolean recursive, String path) {
        ShellCommand command = run(root, "ls -laQ" + (recursive ? "R " : " ") + path, TIME_LIMIT);
        return command.exitCode == -1 ? null : command.output;
    }

    /** @return the `ls -l` line of the file itself, or null */
    public static String listFile(String path) {
        ShellCommand command = run(true, "ls -ldQ " + path, TIME_LIMIT);
        return command.exitCode == 0 && !command.output.isEmpty() ? command.output.get(0) : null;
    }

    /** @return mode (as rwxr-xr-x), owner and group, or null */
    public static String[] getFileInfo(String path) {
        String line = listFile(path);
        if (line == null) return null;
        String[] columns = line.split(" +");
        return columns.length > 3 ? new String[]{columns[0].substring(1), columns[2], columns[3]} : null;
    }

    /** @return 1 unknown, 2 folder, 3 file, 4 block device, 5 character device, 6 pipe, 7 socket */
    public static int getFileType(String path) {
        File file = new File(path);
        if (file.isDirectory()) return 2;
        if (file.isFile()) return 3;
        String line = listFile(path);
        if (line == null || line.isEmpty()) return 1;
        switch (line.charAt(0)) {
            case 'd': return 2;
            case 'b': return 4;
            case 'c': return 5;
            case 'p': return 6;
            case 's': return 7;
            default: return 3;
        }
    }

    public static String getCanonicalPath(boolean root, String path) throws IOException {
        if (!root) return new File(path).getCanonicalPath();
        ArrayList<String> lines = runShell(true, "readlink -f " + path);
        return lines.isEmpty() ? null : lines.get(0);
    }

    public static boolean exists(String path) {
        return new File(path).exists() || rooted && ok(true, "[ -e " + path + " ]");
    }
    public static boolean fileExists(String path) { return exists(path); }
    public static boolean existsAsRoot(String path) { return exists(path); }

    /** @return the process' private dirty memory in kB, 0 if unknown */
    public static long readProcessMemory(int pid) {
        ArrayList<String> lines = readLines(rooted, "/proc/" + pid + "/smaps_rollup");
        long total = 0;
        if (lines != null)
            for (String line : lines)
                if (line.startsWith("Private_Dirty:"))
                    total += Long.parseLong(line.replaceAll("\\D", ""));
        return total;
    }

    // Writes and file commands

    /**
     * Writes value and a newline to path: with echo in the root shell when rooted, else directly.
     */
    public static boolean writeValue(String value, String path, boolean append) {
        if (rooted)
            return ok(true, "echo '" + value.replace("'", "'\\''") + (append ? "' >> " : "' > ") + path);
        try (FileWriter writer = new FileWriter(path, append)) {
            writer.write(value + "\n");
            return true;
        } catch (IOException e) {
            Log.w(tag, "Cannot write " + path + ": " + e);
            return false;
        }
    }
    public static boolean writeValue(String value, String path) { return writeValue(value, path, false); }
    public static boolean writeFile(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean writeFile(String value, String path) { return writeValue(value, path, false); }
    public static boolean writeToFile(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean writeText(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean writeValueWithFlag(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean writeFileWithOption(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean write(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean setValue(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean k(String value, String path, boolean append) { return writeValue(value, path, append); }
    public static boolean write(String value, String path) { return writeValue(value, path, false); }
    public static boolean writeString(String value, String path) { return writeValue(value, path, false); }

    public static boolean chmod(boolean root, boolean recursive, String mode, String path) {
        return ok(root, "chmod " + (recursive ? "-R " : "") + mode + " " + path);
    }
    public static boolean fix(boolean root, boolean recursive, String mode, String path) { return chmod(root, recursive, mode, path); }
    public static boolean setPermissions(boolean root, boolean recursive, String mode, String path) { return chmod(root, recursive, mode, path); }

    public static boolean chown(boolean root, boolean recursive, String user, String group, String path) {
        return ok(root, "chown " + (recursive ? "-R " : "") + user + ":" + group + " " + path);
    }

    /** Sets the SELinux context */
    public static boolean chcon(boolean recursive, String selinuxContext, String path) {
        return ok(true, "chcon " + (recursive ? "-R " : "") + selinuxContext + " " + path);
    }

    public static boolean deleteFile(boolean recursive, String path) {
        return new File(path).delete() || ok(true, "rm -f" + (recursive ? "r " : " ") + path);
    }
    public static boolean delete(boolean recursive, String path) { return deleteFile(recursive, path); }
    public static boolean deletePath(boolean recursive, String path) { return deleteFile(recursive, path); }
    public static boolean removeFile(boolean recursive, String path) { return deleteFile(recursive, path); }

    public static boolean copyFile(boolean recursive, String source, String destination) {
        return ok(true, "cp " + (recursive ? "-r " : "") + source + " " + destination);
    }
    public static boolean copy(boolean recursive, String source, String destination) { return copyFile(recursive, source, destination); }

    public static boolean moveFile(String source, String destination) {
        return ok(true, "mv " + source + " " + destination);
    }
    public static boolean mv(String source, String destination) { return moveFile(source, destination); }
    public static boolean renameFile(String source, String destination) { return moveFile(source, destination); }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() || ok(true, "mkdir -p " + path);
    }
    public static boolean mkdir(String path) { return makeDirs(path); }
    public static boolean makeDir(String path) { return makeDirs(path); }

    /** Creates path empty, or empties it, making the folders it needs */
    public static boolean createFile(String path) {
        return makeDirs(new File(path).getParent()) && ok(true, ": > " + path);
    }
    public static boolean createEmptyFile(String path) { return createFile(path); }

    /**
     * Remounts the file system that holds path read-write or read-only.
     */
    public static boolean remount(String path, boolean writable) {
        String mountPoint = "/";
        ArrayList<String> mounts = readLines(false, "/proc/mounts");
        if (mounts != null)
            for (String mount : mounts) {
                String[] fields = mount.split(" ");
                String dir = fields.length > 1 ? fields[1] : "";
                if ((path + "/").startsWith(dir.endsWith("/") ? dir : dir + "/") && dir.length() > mountPoint.length())
                    mountPoint = dir;
            }
        return ok(true, "mount -o remount," + (writable ? "rw " : "ro ") + mountPoint);
    }
    public static boolean remountWritable(String path, boolean writable) { return remount(path, writable); }
    public static boolean setWritable(String path, boolean writable) { return remount(path, writable); }
}
