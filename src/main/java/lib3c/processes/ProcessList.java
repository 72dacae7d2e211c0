package lib3c.processes;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import app.core.PackageRecord;

/**
 * The running processes as /proc lists them: each one's command in packageName and its pid in
 * uid, which is what callers kill it by.
 */
public class ProcessList {
    public final Context context;
    public final ArrayList<PackageRecord> processes = new ArrayList<>();

    public ProcessList(Context context) {
        this.context = context;
    }

    /**
     * The flags ask for memory, CPU, icon and package details that no caller reads; every process
     * is listed with its command and pid.
     */
    public void load(boolean memory, boolean cpu, boolean icons, boolean commands) {
        processes.clear();
        String[] pids = new File("/proc").list();
        if (pids == null) return;
        for (String pid : pids) {
            if (!pid.matches("[0-9]+")) continue;
            String cmdline;
            try {
                cmdline = new String(Files.readAllBytes(Paths.get("/proc", pid, "cmdline")));
            } catch (IOException | RuntimeException e) {
                // the process ended
                continue;
            }
            // kernel threads have none; the arguments are separated by NUL characters
            if (cmdline.isEmpty()) continue;
            PackageRecord record = new PackageRecord();
            record.uid = Integer.parseInt(pid);
            record.packageName = cmdline.split("\0")[0];
            processes.add(record);
        }
    }

    /**
     * The first process running the given command, or null.
     */
    public PackageRecord find(String command) {
        for (PackageRecord record : processes)
            if (command.equals(record.packageName)) return record;
        return null;
    }

    public void close() {
        processes.clear();
    }
}
