/*
 * Decides whether Magisk is installed and, if so, rewrites system file paths into the app's Magisk
 * module directory so writes go there instead. isMagiskInstalled finds the mount root, caches the
 * answer in the static magiskPresent and updates the static magiskModuleDir, which isModuleActive
 * and redirectPath then build on. redirectPath creates the module files on first use when the
 * module is not yet active. resolvePath uses redirectPath but falls back to the original path when
 * the redirected file does not exist.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

import lib3c.lib3c;

public class MagiskPaths {
    /*
     * Magisk files access
     */
    public static Boolean magiskPresent;
    public static String magiskModuleDir = "/magisk/3c";
    /**
     * Checked in order by isMagiskInstalled; the first one that exists becomes the parent of
     * magiskModuleDir.
     */
    public final String[] magiskMountPaths = {
            "/sbin/.magisk/img",
            "/magisk",
    };

    /**
     * Redirect a path if in Magisk mode
     *
     * @param path the path to modify
     * @return the modified path
     */
    public String redirectPath(String path) {
        // The setup steps are joined with the non-short-circuit &, so every step runs even if an
        // earlier one fails, and redirection happens only if all of them succeed.
        if (isMagiskInstalled() && (isModuleActive() ||
                lib3c.makeDirs(magiskModuleDir) &
                        lib3c.createFile(magiskModuleDir + "/auto_mount") &
                        lib3c.writeFile("id=3c-magisk\n" +
                                        "name=3C Magisk Helper\n" +
                                        "version=1.0\n" +
                                        "versionCode=1\n" +
                                        "author=3c\n" +
                                        "description=3C Magisk Module, used to systemlessly install system helper APK, boot animation, custom fonts," +
                                        " modify build.prop, thermal.conf, disable MP deamon, disable system apps and on older Android versions," +
                                        " remove external SD protection." +
                                        "  - WARNING: If module is disabled, the app will not complain and changes will not actually apply!\n" +
                                        "support=https://support.example/help\n" +
                                        "donate=https://www.paypal.com/donate?hosted_button_id=YOUR_BUTTON_ID\n" +
                                        "template:1400",
                                magiskModuleDir + "/module.prop") &
                        lib3c.writeFile("AUTOMOUNT=true\n" +
                                        "PROPFILE=false\n" +
                                        "REPLACE=\"\n" +
                                        "\"\n",
                                magiskModuleDir + "/config.sh") &
                        lib3c.chmod(true, false, "755", magiskModuleDir) &
                        lib3c.chmod(true, false, "644", magiskModuleDir + "/" + "auto_mount") &
                        lib3c.chmod(true, false, "644", magiskModuleDir + "/" + "module.prop"))) {
            // For example, "/system/media/x.zip" becomes "/cache/magisk_mount/system/media/x.zip"
            // when that mount exists; any other path is prefixed with magiskModuleDir.
            if (path.startsWith("/system/media/") && PathFiles.fromPath("/cache/magisk_mount").exists()) {
                path = "/cache/magisk_mount" + path;
            } else {
                path = magiskModuleDir + path;
            }
        }
        return path;
    }

    public String resolvePath(String path) {
        String ret = redirectPath(path);
        FileItem2 file = PathFiles.fromPath(ret);
        // The redirected path is returned only if it exists, so callers still reach the real
        // system file when the module holds no copy.
        if (file.exists()) {
            return ret;
        }
        return path;
    }

    public MagiskPaths(Context context) {
        context.getApplicationContext();
    }

    public boolean isMagiskInstalled() {
        // Leave as soon as we know it
        if (magiskPresent != null) {
            return magiskPresent;
        }

        // Each iteration overwrites magiskPresent, so after a full miss it is false rather than
        // null, and later calls return that cached false at once.
        for (String mount : magiskMountPaths) {
            magiskPresent = PathFiles.fromPath(mount).exists();
            if (magiskPresent) {
                magiskModuleDir = mount + "/3c";
                return true;
            }
        }

        // Check with mount
        ArrayList<String> mounts = lib3c.runCommand(true, "mount");
        if (mounts != null) {
            for (String mount : mounts) {
                if (mount.contains("magisk/modules")) {
                    // The third space-separated field of a mount line is the mount point: "none on
                    // /x/magisk/modules type tmpfs" gives "/x/magisk/modules/3c".
                    String[] parts = mount.split(" ");
                    if (parts.length > 2) {
                        magiskModuleDir = parts[2] + "/3c";
                        magiskPresent = PathFiles.fromPath(parts[2]).exists();
                        return magiskPresent;
                    }
                }
            }
        }

        return magiskPresent != null && magiskPresent;
    }

    public boolean isModuleActive() {
        // Requires the module directory, module.prop and auto_mount to exist; config.sh is not
        // checked.
        return isMagiskInstalled() && PathFiles.fromPath(magiskModuleDir).exists() && PathFiles.fromPath(magiskModuleDir + "/module.prop").exists() && PathFiles.fromPath(magiskModuleDir + "/auto_mount").exists();
    }
}
