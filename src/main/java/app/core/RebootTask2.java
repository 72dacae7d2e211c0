/*
 * Reboots the device in the background with root: sets or clears a recovery flag file, installs a
 * helper jar in /data/local/tmp, runs a reboot command through app_process, then starts a
 * RebootTask with a shutdown label and icon.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.lib3c_root;

public class RebootTask2 extends BackgroundTask2<Void,Void,Void> {
    public final BooleanCallbackBase callback;
    public final String rebootMode;
    public final Context context;

    public RebootTask2(String mode, Context ctx, BooleanCallbackBase callback) {
        super(10);
        rebootMode = mode;
        context = ctx;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Only "recovery" writes the flag; every other mode, null included, removes any flag left
        // behind.
        if (rebootMode != null && rebootMode.equals("recovery")) {
            lib3c_root.mkdir("/cache/recovery");
            lib3c_root.writeString("1", "/cache/recovery/boot");
        } else {
            if (lib3c_root.exists("/cache/recovery/boot")) lib3c_root.delete(false, "/cache/recovery/boot");
        }

        // A null mode gives "reboot " with a trailing space and no target.
        String command = "reboot " + (rebootMode == null ? "" : rebootMode);
        Context appContext = context.getApplicationContext();
        String jarPath = "/data/local/tmp/3c.jar";
        // The jar is extracted from the asset into the cache and copied to /data/local/tmp.
        // If the copy fails, it runs from the cache path.
        if (lib3c_root.exists("/data/local/tmp/3c.jar")) lib3c_root.delete(false, "/data/local/tmp/3c.jar");
        if (!lib3c_root.exists("/data/local/tmp/3c.jar")) {
            Log.d("3c.lib", "Installing 3C jar /data/local/tmp/3c.jar");
            String cachedJar = appContext.getCacheDir().getPath() + "/3c.jar";
            StringUtils2.extractAsset(appContext, "at.mp3", cachedJar);
            if (!lib3c_root.copy(false, cachedJar, "/data/local/tmp/3c.jar")) {
                // run the jar from the cache folder when it can't be copied
                jarPath = cachedJar;
            } else {
                lib3c_root.delete(false, cachedJar);
                lib3c_root.chmod(true, false, "644", "/data/local/tmp/3c.jar");
            }
        }
        // The jar goes on CLASSPATH and app_process starts the named class with the reboot command
        // as arguments, as root when the device allows it.
        String script = "export CLASSPATH=" + jarPath + "\napp_process /system/bin com.android.commands.at.at " + command + "\n";
        ArrayList output = lib3c_root.runCommands(lib3c_root.canRunAsRoot(), script);
        if (output != null) {
            String[] lines = (String[]) output.toArray(new String[0]);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The follow-up RebootTask receives this task along with the context.
        new RebootTask(this, context, R.string.text_shutdown, R.drawable.shortcut_reboot, true, false).execute();
    }
}
