// Stand-in for Play Core's asset-pack storage (named b in the app's shrunk build): the packs on
// disk, under files/assetpacks/<pack>/<app version code>/<pack version>/.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.util.Log;

import app.core.PackageVersionCache;

import java.io.File;
import java.util.ArrayList;

public class b {
    /** The storage's log. */
    public static final PlayLog c = new PlayLog("AssetPackStorage");

    public final PackageVersionCache b;
    private final File root;

    public b(Context context, PackageVersionCache versionCache) {
        this.b = versionCache;
        this.root = new File(context.getFilesDir(), "assetpacks");
    }

    /** The folder of each pack on disk. */
    public ArrayList<File> h() {
        ArrayList<File> packs = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    packs.add(file);
                }
            }
        }
        return packs;
    }

    /** The highest numbered version folder in dir (leaving out stale ones if asked), or -1. */
    public static long d(File dir, boolean skipStale) {
        long highest = -1;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().matches("\\d+")
                    && !(skipStale && new File(file, "stale.tmp").exists())) {
                    highest = Math.max(highest, Long.parseLong(file.getName()));
                }
            }
        }
        return highest;
    }

    /** Removes dir when it is an empty folder. */
    public static void i(File dir) {
        String[] names = dir.list();
        if (names != null && names.length == 0) {
            dir.delete();
        }
    }

    /** Removes a file or a whole folder. */
    public static void j(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                j(child);
            }
        }
        file.delete();
    }

    public File n(String packName, int packVersion, long appVersion) {
        return new File(new File(new File(root, packName), String.valueOf(appVersion)), String.valueOf(packVersion));
    }

    /** The newest version of a pack for this app version, or -1 when there is none. */
    public long l(String packName) {
        return d(new File(new File(root, packName), String.valueOf(b.getVersionCode())), false);
    }

    /** The folder of a pack's newest version for this app version, or null. */
    public String u(String packName) {
        long version = l(packName);
        return version < 0 ? null : n(packName, (int) version, b.getVersionCode()).getPath();
    }

    /** Removes the temporary data a download session left in a pack version's folder. */
    public void c(String packName, int packVersion, long appVersion) {
        j(new File(n(packName, packVersion, appVersion), "_tmp"));
    }

    /** Play Core's log, with the argument order of its callers. */
    public static final class PlayLog {
        private final String tag;

        PlayLog(String tag) {
            this.tag = tag;
        }

        public void b(String format, Object... args) {
            Log.w(tag, String.format(format, args));
        }

        public void e(String message, Exception error) {
            Log.e(tag, message, error);
        }
    }
}
