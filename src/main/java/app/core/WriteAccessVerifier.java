/*
 * Checks whether a storage path on an SD card can be written to, then asks the user for access if
 * it cannot. doInBackground creates, writes and deletes a test directory and file under the path's
 * real location. It records in result the index of the matching SD card when the test fails, or -1
 * otherwise. needsGrant is true when result is -1. onPostExecute acts only when needsGrant is
 * false, offering the all-files settings screen, a confirmation dialog or a runtime permission
 * request.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.io.IOException;
import java.io.OutputStream;

public class WriteAccessVerifier extends BackgroundTask2<Void, Void, Void> {
    public final Activity activity;
    public String path;
    public boolean needsGrant;
    public int result;
    public final int requestCode;
    public final int permissionRequestCode;

    /**
     * result starts at -1 and needsGrant at true, so no prompt appears unless doInBackground
     * proves a write failure.
     */
    public WriteAccessVerifier(String path, Activity activity, int requestCode, int permissionRequestCode) {
        super(10);
        this.result = -1;
        this.needsGrant = true;
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissionRequestCode = permissionRequestCode;
        this.path = path;
    }

    @Override
    public final Void doInBackground(Void... args) {
        int idx = -1;
        // A null path falls back to the primary storage path.
        if (path == null) {
            path = StorageScanner.getPrimaryStoragePath(activity.getApplicationContext()).getPath();
        }
        Context context = activity.getApplicationContext();
        String path = this.path;

        // Resolves the path's real location, maps /emulated/legacy to /emulated/0, and appends the
        // test directory name.
        FileItem2 testDir = PathFiles.fromPath((PathFiles.fromPath(path)).getRealPath().replace("/emulated/legacy", "/emulated/0") + "/_.test_directory");
        // Only absolute paths are checked. Anything else leaves idx at -1, which means no prompt.
        if (testDir.getPath().startsWith("/")) {
            Log.d("3c.ui", "Verifying write access to " + testDir.getDisplayPath() + " (" + path + ")");

            // Picks the first SD path that is a prefix of the test directory. For example, paths
            // {"/storage/emulated/0", "/storage/sd1"} with test dir
            // /storage/sd1/a/_.test_directory gives idx 1.
            String[] paths = (new StorageScanner(context)).getSdPaths();
            int index = 0;

            for (int len = paths.length; index < len; ++index) {
                String s = paths[index];
                Log.d("3c.ui", "Verify write access for SD card:" + s);
                if (testDir.getPath().startsWith(s)) {
                    idx = index;
                    break;
                }
            }

            if (idx == -1) {
                // defaults
                Log.d("3c.ui", "Not on SD card, no need to verify write access");
            } else {
                // Each step runs only if the previous ones succeeded. ok carries the outcome to
                // the end.
                boolean ok = true;
                // test dir exists ?
                boolean exists = testDir.exists();
                // A leftover test directory is deleted first, so mkdirs tests a fresh creation.
                if (exists) {
                    ok = testDir.delete();
                    PathLogger.appendPathAndLog(testDir, new StringBuilder().append("Deleted existing test directory "), " ok: ", ok, "3c.ui");
                }

                // create directory
                if (ok) {
                    ok = testDir.mkdirs(false);
                    PathLogger.appendPathAndLog(testDir, new StringBuilder().append("Created temp directory "), " ok: ", ok, "3c.ui");
                }

                // make sure it's there
                if (ok) {
                    ok = testDir.exists();
                    PathLogger.appendPathAndLog(testDir, new StringBuilder().append("Checked temp directory "), " ok: ", ok, "3c.ui");
                }

                // write dummy file
                FileItem2 tempFile = PathUtils2.resolveFile(testDir.getPath(), "_.test_file");
                if (ok) {
                    // A null stream means the file could not be created. Errors while writing or
                    // closing are ignored, so ok reflects only the open.
                    OutputStream fos = tempFile.openOutputStream();
                    ok = (fos != null);
                    PathLogger.appendPathAndLog(tempFile, new StringBuilder().append("Created temp file "), " ok: ", ok, "3c.ui");
                    if (fos != null) {
                        try {
                            fos.write(0);
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }

                    // delete file
                    if (ok) {
                        ok = tempFile.delete();
                        PathLogger.appendPathAndLog(tempFile, new StringBuilder().append("Deleted temp file "), " ok: ", ok, "3c.ui");
                    }

                    // delete test directory
                    if (!ok) {
                        // On failure the directory is still removed, ignoring the outcome, and ok
                        // stays false.
                        testDir.delete();
                        Log.d("3c.ui", "Deleted temp directory " + testDir.getPath() + " NOK");
                    }
                }

                // delete directory again
                if (ok) {
                    ok = testDir.delete();
                    PathLogger.appendPathAndLog(testDir, new StringBuilder().append("Deleted temp directory "), " ok: ", ok, "3c.ui");
                }

                Log.d("3c.ui", "Verify write access: " + ok + " / " + idx);
                // Success turns idx back to -1. Failure keeps the SD index, for example 1, as the
                // result.
                idx = (ok ? -1 : idx);
            }
        }

        this.result = idx;

        // needsGrant is true for both "not on an SD card" and "write test passed".
        this.needsGrant = (idx == -1);
        Log.d("3c.ui", "Verifying write access to " + this.path + " (" + this.needsGrant + " - " + this.result + ")");

        return null;
    }

    @Override
    public final void onPostExecute(Void v) {
        // Reached only when a write test on an SD card failed.
        if (!this.needsGrant) {
            if (StringUtils2.isSdkAtLeast(Build.VERSION_CODES.R)) {
                // On Android R and later, holding all-files access needs nothing more.
                if (Environment.isExternalStorageManager())
                    return;
                boolean found = false;
                Log.d("3c.ui", "Checking for permission " + Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                try {
                    // The request is offered only if the manifest asks for
                    // MANAGE_EXTERNAL_STORAGE. Any exception while looking, including a null
                    // permission list, leaves found false.
                    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                    String[] permissions = info.requestedPermissions;
                    for (String s : permissions) {
                        if (s.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            found = true;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
                if (found) {
                    Log.d("3c.ui", "Requesting permission " + Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    try {
                        // Tries the app-specific all-files screen first and the general one
                        // second. If both fail, the code goes on to the checks below.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                            return;
                        } catch (Exception e2) {
                            Log.e("3c.ui", "Cannot gain permission " + Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        }
                    }
                }
            }
            // With write permission already granted, or on Q and later without legacy storage, the
            // user is asked to confirm. Otherwise runtime read and write permissions are
            // requested.
            if (StringUtils2.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) &&
            (activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
							StringUtils2.isSdkAtLeast(Build.VERSION_CODES.Q) && !Environment.isExternalStorageLegacy())
			) {
                Log.d("3c.ui", "Verifying write access to " + this.path + " requesting grant now!");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d("3c.ui", "Verifying write access to " + path + " requesting grant now from " + activity + " (" + activity.isFinishing() + ")");
                    // requestCode is used here as a string resource id formatted with the path.
                    // PrefsActionListener receives the path and permissionRequestCode.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(requestCode, path), new PrefsActionListener(path, activity, permissionRequestCode), false, false);
                    // The dialog cannot be dismissed by back or outside touch, so the user must
                    // answer it.
                    confirmDialog.dialog.setCancelable(false);
                    confirmDialog.dialog.setCanceledOnTouchOutside(false);
                } else {
                    new ConfirmDialog(activity, R.string.yes_no_remove_sd_protection, null);
                }
            } else {
                // requestCode and permissionRequestCode are both handed to PermissionHelper for
                // the read and write permission request.
                PermissionHelper.requestPermissions(activity, null,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode, permissionRequestCode);
            }
        }
    }
}
