/*
 * Works out which block device backs each storage root and turns it into a path under /sys. The
 * constructor loads only the storage roots; the mount table is read lazily by getDeviceNodes,
 * which follows each root through the mounts and, where needed, fstab to a device. resolveDevices
 * turns vold and /dev/block names into sysfs paths and caches the result statically. The static
 * helpers find the primary shared storage folder, also cached, and its Android/data folder.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import lib3c.lib3c;

public class StorageScanner {
    /**
     * Result of the last resolveDevices call, shared by all instances and reused only while its
     * length still equals sdPaths.size().
     */
    public static String[] cachedDevices = null;
    public static File primaryStorage = null;

    public Context context;
    /**
     * mountPoints, mountTypes and mountDevices are parallel lists filled together from the mount
     * table, so index i of each describes the same mount.
     */
    public ArrayList<String> mountPoints = new ArrayList<>();
    public ArrayList<String> sdPaths = new ArrayList<>();
    public ArrayList<String> mountTypes = new ArrayList<>();
    public ArrayList<String> mountDevices = new ArrayList<>();

    public String[] getDeviceNodes(Context ctx) {
        if (mountPoints.size() == 0) loadMounts(ctx, true);

        int nb = sdPaths.size();
        String[] deviceNodes = new String[nb];
        int count = Math.min(mountPoints.size(), mountDevices.size());

        String[] fstab = null;

        for (int pos = 0; pos < nb; pos++) {
            String sd = sdPaths.get(pos);

            // A /storage/X root is swapped for /mnt/media_rw/X when that is itself a mount point,
            // so the search starts from that mount.
            if (sd.startsWith("/storage/")) {
                String emulated = "/mnt/media_rw/" + sd.substring("/storage/".length());
                if (mountPoints.contains(emulated)) sd = emulated;
            }

            Log.v("3c.files", "Scanning SD " + sd);

            // find the device that we are on by looking for the deepest match
            boolean matched = true;
            boolean found = false;
            String vold = null;
            String dataDevice = "";
            // Each pass replaces sd with the device of the longest mount point prefixing it, then
            // repeats with the device path until no mount matches. Non-path devices, /dev/fuse,
            // /dev/root and a device equal to sd are skipped, so a device cannot match its own
            // entry.
            while (matched) {
                matched = false;
                String dataDevPath = "";
                for (int it = 0; it < count; it++) {
                    String mountPoint = mountPoints.get(it);
                    String device = mountDevices.get(it);

                    if (vold == null && device.contains("by-name/SYSTEM"))
                        vold = device;

                    if (device.startsWith("/") && !device.equals("/dev/fuse") && !device.equals("/dev/root")) {
                        if (sd.startsWith(mountPoint) && mountPoint.length() > dataDevPath.length() && !sd.equals(device)) {
                            dataDevice = device;
                            dataDevPath = mountPoint;
                            matched = true;
                        }
                    }
                }
                if (matched) {
                    Log.v("3c.files", "SD " + sd + " found on " + dataDevPath + " on device " + dataDevice);
                    sd = dataDevice;
                    if (dataDevPath.equals("/data")) found = true;
                }
                else if (pos == 0 && sd.equals(sdPaths.get(pos))) {
                    sd = "/data";
                    matched = true;
                    found = true;
                }
            }

            // fstab is consulted when no mount matched (sd unchanged) or when the chain reached
            // /data; it is read as root at most once per call and shared by all roots.
            if (sd.equals(sdPaths.get(pos)) || found) {
                if (fstab == null) {
                    ArrayList<String> fstabs = lib3c.readLines(true, "/fstab*");
                    if (fstabs != null) {
                        fstab = fstabs.toArray(new String[0]);
                   }
                }
                if (fstab != null) {
                    // On /data the fstab entry for /data is wanted; otherwise the line must
                    // contain the last name of the unmatched path, e.g. sdcard1 for
                    // /storage/sdcard1.
                    String idx = "/data";
                    if (!found) {
                        // resolve from fstab
                        File f = new File(sd);
                        idx = f.getName();
                    }
                    for (String line : fstab) {
                        if (line.startsWith("#")) continue;
                        if (!line.contains(idx)) continue;
                        int space1 = line.indexOf(' ');
                        int space2 = line.indexOf('\t');
                        if (space2 != -1 && (space1 == -1 || space2 < space1)) space1 = space2;
                        if (space1 == -1) continue;
                        if (found) {
                            sd = line.substring(0, space1);
                            break;
                        }
                        // For a root not on /data, the first fstab column is treated as a path
                        // under /sys and searched for its block device.
                        sd = "/sys" + line.substring(0, space1);

                        // At most two rounds. A match ends the search: e.g. .../mmc1 with child
                        // mmc1:0001 becomes .../mmc1/mmc1:0001/block plus its first entry, such as
                        // mmcblk1. Without a match it steps into the first child and tries once
                        // more.
                        int cnt = 2;
                        while (cnt > 0) {
                            // Find the block device under sysfs
                            File f = new File(sd);
                            String expand = f.getName();
                            String[] subs = f.list();
                            int next = cnt - 1;
                            if (subs != null) {
                                for (String entry : subs) {
                                    if (entry.contains(expand)) {
                                        sd = sd + "/" + entry + "/block";
                                        next = 0;
                                        break;
                                    }
                                }
                            }
                            cnt = next;
                            f = new File(sd);
                            if (f.exists()) {
                                subs = f.list();
                                if (subs != null && subs.length > 0)
                                    sd = sd + "/" + subs[0];
                            }
                        }
                        break;
                    }
                } // fstab
            }

            deviceNodes[pos] = sd;

            Log.v("3c.files", "Adding SD " + sdPaths.get(pos) + " device " + sd);
        }

        return deviceNodes;
    }



    public String[] resolveDevices(Context ctx) {
        // The cache is rebuilt only when the number of roots changed; a clone is returned so
        // callers cannot alter the shared array.
        if (cachedDevices != null && cachedDevices.length == sdPaths.size()) {
            return cachedDevices.clone();
        }

        // convert to /dev/block if possible
        String[] sds = getDeviceNodes(ctx);
        String[] partitions = null;
        for (int pos = 0, len = sds.length; pos < len; pos++) {
            String sd = sds[pos];

            // vold names end in major:minor, e.g. vold/179:65. When the part after the last slash
            // is not a number, as in vold/public:179,65 or public:179_65, the numbers are taken
            // from after the colon, split at the last comma or else the last underscore.
            if (sd.contains("/vold/")) {
                int slash = sd.lastIndexOf('/');
                int colon = sd.lastIndexOf(':');
                int comma = sd.lastIndexOf(',');
                if (comma == -1 || comma < colon)
                     comma = sd.lastIndexOf('_');
                if (colon > slash) {
                    // vold names carry the partition major/minor numbers
                    String major = sd.substring(slash + 1, colon);
                    String minor = sd.substring(colon + 1);
                    if (FormatUtils.parseInt(major) == null && comma != -1 && comma > colon) {
                        major = sd.substring(colon + 1, comma);
                        minor = sd.substring(comma + 1);
                    }

                    // now read the block for this file
                    if (partitions == null) {
                        // /proc/partitions is read once per call; a row whose major and minor both
                        // match gives /dev/block/<name>.
                        partitions = PathFiles.readLines("/proc/partitions");
                    }
                    Log.d("3c.files", "Checking SD device " + major + "/" + minor);
                    for (String partition : partitions) {
                        String[] info = partition.trim().split("[ \t]+");
                        // devmajor|devminor|#blocks|devname
                        if (info.length >= 4) {
                            if (info[0].equals(major) && info[1].equals(minor)) {
                                sd = "/dev/block/" + info[3];
                                break;
                            }
                        }
                    }
                }
                sd = sd.replace("/dev/block/vold/", "/sys/devices/virtual/bdi/");
            }
            // The /dev/block path is resolved through PathFiles, moved under /sys/block and cut
            // back to the whole disk: mmcblk0p1 loses p1 to give mmcblk0, and sda1 keeps three
            // letters from sd to give sda.
            if (sd.contains("/dev/block")) {
                Log.d("3c.files", "Transforming SD device from " + sd + " into " + PathFiles.fromPath(sd).getResolvedPath());
                sd = PathFiles.fromPath(sd).getResolvedPath().replace("/dev/block/", "/sys/block/");
                int slash = sd.lastIndexOf('/');
                int ext = sd.lastIndexOf('p');
                if (ext > slash) {
                    sd = sd.substring(0, ext);
                }
                ext = sd.lastIndexOf("sd");
                if (ext != -1) {
                    sd = sd.substring(0, ext + 3);
                }
            }
            Log.v("3c.files", "Adding SD device " + sds[pos] + " path " + sd);
            sds[pos] = sd;
        }

        // setup the device names
        cachedDevices = sds;
        return cachedDevices.clone();
    }

    public String[] getSdPaths() {
        return sdPaths.toArray(new String[0]);
    }

    public StorageScanner(Context ctx) {
        this.context = ctx.getApplicationContext();

        loadMounts(context, false);
    }

    public final void loadMounts(Context ctx, boolean scanMounts) {
        if (!scanMounts) {
            // Simply load all here
            sdPaths.clear();
            sdPaths.addAll(Arrays.asList(StorageFiles.getStorageRoots(ctx)));
        }
        else {
            mountTypes.clear();
            mountDevices.clear();
            mountPoints.clear();

            ArrayList<String> mounts = lib3c.readLines(false, "/proc/mounts");
            // Retried via lib3c.readLines(true, ...) only when can_su is set.
            if (mounts == null && lib3c.can_su) {
                mounts = lib3c.readLines(true, "/proc/mounts");
            }
            if (mounts == null) {
                ShellCommand mountCmd = new ShellCommand("mount", false);
                mountCmd.runAndWait(15000);
                synchronized (mountCmd.output) {
                    mounts = mountCmd.output;
                }
            }
            int length = mounts.size();
            for (int i = 0; i < length; i++) {
                String mount = mounts.get(i);
                // Two layouts are accepted: "dev /data ext4 rw 0 0" and "dev on /data type ext4
                // (rw)". In the second, offset skips "on" and secondType skips "type", so both
                // give /data as the point and ext4 as the type.
                String[] mountItem = mount.split(" +");
                if (mountItem.length >= 2) {
                    int offset = 0;
                    if (mountItem[1].equals("on")) {
                        offset = 1;
                    }
                    boolean secondType = false;
                    if (offset == 1 && mountItem[3].equals("type"))
                        secondType = true;
                    String mountPoint = mountItem[offset + 1];
                    // Mount points containing /. are dropped, and short lines are skipped, so the
                    // three lists always grow together.
                    if (!mountPoint.contains("/.") && mountItem.length > offset + 3 + (secondType ? 1 : 0)) {
                        mountPoints.add(mountPoint);
                        mountTypes.add(mountItem[offset + 2 + (secondType ? 1 : 0)]);
                        mountDevices.add(mountItem[0]);
                    }
                    else if (mountPoint.endsWith(".android_secure")) {
                        Log.v("3c.files", "External SD has secure storage!");
                    }
                }
            }
        }

        // detect if failed
        if (sdPaths.size() == 0 && StringUtils2.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            File[] dataFolders = context.getExternalFilesDirs("");
            for (File dataFolder : dataFolders) {
                // unavailable storage volumes are reported as null
                if (dataFolder == null) continue;
                String folder = dataFolder.getPath().replace("/Android/data/" + context.getPackageName() + "/files", "");
                sdPaths.add(folder);
            }
        }
    }


    /**
     * Goes from .../Android/data/<package>/files up to .../Android/data/<package> and, because
     * that folder is named after the package, one level more to .../Android/data. Without an
     * external files folder it uses the primary storage path plus /Android/data.
     */
    public static String getExternalDataPath(Context ctx) {
        File dataDir = ctx.getExternalFilesDir(null);
        if (dataDir != null) {
            dataDir = dataDir.getParentFile();
            if (dataDir != null) {
                if (dataDir.getName().equals(ctx.getPackageName())) {
                    File parentDir = dataDir.getParentFile();
                    if (parentDir != null) {
                        return parentDir.getAbsolutePath();
                    }
                }
                return dataDir.getAbsolutePath();
            }
        }
        return getPrimaryStoragePath(ctx) + "/Android/data";
    }

    /**
     * Computed on the first call and cached in primaryStorage. The first external files folder is
     * cut back to its volume root and canonicalised, keeping the plain path if that fails. Before
     * Android M a sibling such as /storage/emulated/legacy for /storage/emulated/0 is preferred
     * when it exists.
     */
    public static File getPrimaryStoragePath(Context ctx) {
        if (primaryStorage == null) {
            if (ctx != null) {
                File[] dataDirs;
                try {
                    dataDirs = ctx.getExternalFilesDirs("");
                } catch (Exception ignored) {
                    dataDirs = new File[0];
                }
                Log.v("3c.files", "Found " + dataDirs.length + " SD paths");
                if (dataDirs.length != 0 && dataDirs[0] != null) {
                    primaryStorage = new File(dataDirs[0].getPath().replace("/Android/data/" + ctx.getPackageName() + "/files", ""));
                    try {
                        primaryStorage = primaryStorage.getCanonicalFile();
                    }
                    catch (IOException ignored) { }
                    Log.d("3c.files", "Found primary SD path " + primaryStorage.getPath());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        File testLegacy = new File(primaryStorage.getPath().replace("/0", "/legacy"));
                        if (testLegacy.exists() && testLegacy.isDirectory()) {
                            Log.d("3c.files", "Using primary SD path " + testLegacy.getPath());
                            primaryStorage = testLegacy;
                        }
                    }
                    return primaryStorage;
                }
            }

            // Used when ctx is null or yields no first folder; the legacy check here runs on every
            // API level.
            File defaultPath = Environment.getExternalStorageDirectory();
            if (defaultPath != null) {
                File testLegacy = new File(defaultPath.getPath().replace("/0", "/legacy"));
                if (testLegacy.exists() && testLegacy.isDirectory()) {
                    primaryStorage = testLegacy;
                }
                else
                    primaryStorage = defaultPath;
            }
        }
        return primaryStorage;
    }
}
