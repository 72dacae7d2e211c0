/*
 * Deletes the owner's init.d script as a background task while holding the shared config lock,
 * then shows a failure message if the file still exists afterwards. When ConfigBase.rootAvailable
 * is false, the script path is remounted with true before the delete and with false after it.
 */
package app.core;

import android.util.Log;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.ShellUtils;

public class InitDScriptTask extends BackgroundTask2 {
    public final ConfigBase owner;

    public InitDScriptTask(ConfigBase owner) {
        super(10);

        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] args) {
        Boolean current = ConfigBase.rootAvailable;
        // Synchronizing on ConfigBase.lock serializes this delete with any other code that locks
        // the same object.
        synchronized (ConfigBase.lock) {
            if (PathFiles.fromPath(this.owner.scriptPath).exists()) {
                if (!ConfigBase.rootAvailable)
                    ShellUtils.remount(this.owner.scriptPath, true);
                ShellUtils.deleteFile(false, this.owner.scriptPath);
                if (!ConfigBase.rootAvailable) 
                    ShellUtils.remount(this.owner.scriptPath, false);
            } else {
                Log.e("3c.control", "init.d file doesn't exist " + this.owner.scriptPath);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        File script = new File(this.owner.scriptPath);
        // The file still existing means the delete had no effect, so the user sees the failure
        // message.
        if (script.exists()) {
            MessageUtil.show(this.owner.context, R.string.text_op_failed, false);
        }
    }
}
