/*
 * Writes a subclass-built shell script into the script directory and deletes it again, using root
 * file operations. writeAndRun writes the content to a temporary file in the app's data directory,
 * copies it into place as root, removes the temp file and sets mode 777; clearScript deletes the
 * script on a background task. Both hold the class-wide LOCK, so a write and a delete never
 * overlap.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lib3c.lib3c_root;

public abstract class ScriptRunner {
    public Context context;
    /**
     * Static, so it orders file work across all runner instances.
     */
    public static final Object LOCK = new Object();
    public String scriptPath;

    public ScriptRunner(Context context) {
        if (context != null) {
            // Only the application context is kept; with a null context the field stays null.
            this.context = context.getApplicationContext();
        }
        scriptPath = PathUtils.getScriptDir() + getScriptName();
    }

    public abstract String getScriptName();

    public abstract String getScriptContent(Object obj);

    public void clearScript(final Context ctx) {
        new BackgroundTask2<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                synchronized (LOCK) {
                    if (PathFiles.fromPath(scriptPath).exists()) {
                        lib3c_root.deleteFile(false, scriptPath);
                    }
                    return null;
                }
            }

            @Override
            public void onPostExecute(Void result) {
                // Existence is checked again after the task and a failure message shown if the
                // script is still there.
                if (new File(scriptPath).exists()) {
                    MessageUtil.show(ctx, R.string.text_op_failed, false);
                }
            }
        }.execute(new Void[0]);
    }

    public boolean writeAndRun(Context ctx, Object params) {
        String str = getScriptContent(params);
        synchronized (LOCK) {
            // A null script writes nothing; the result then only tells whether an earlier script
            // is still present.
            if (str != null) {
                try {
                    File temp = new File(ctx.getApplicationInfo().dataDir + "/at_script_param.tmp");
                    BufferedWriter bw = new BufferedWriter(new FileWriter(temp), 256);
                    bw.write(str);
                    bw.close();
                    lib3c_root.copyFile(false, temp.getAbsolutePath(), scriptPath);
                    lib3c_root.deleteFile(false, temp.getAbsolutePath());
                    lib3c_root.chmod(true, false, "777", scriptPath);
                } catch (IOException e) {
                    return false;
                }
            }
        }
        // Success means the script file exists afterwards.
        return PathFiles.fromPath(scriptPath).exists();
    }
}
