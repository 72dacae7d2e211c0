/*
 * Static helpers for runtime permissions and storage access. requestPermissions checks the
 * permissions and, when any is missing, either shows a rationale dialog or asks the system
 * directly; the system's answer is later turned into one boolean by onPermissionResult.
 * persistUriGrant keeps a tree URI grant and reports through the static pendingCallback, which is
 * cleared after one use. verifyReadAccess and verifyWriteAccess start background checks chosen by
 * API level and root.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.lib3c_root;

/**
 * Static helpers for runtime permissions, persisted URI grants and
 * storage access checks.
 */
public class PermissionHelper {
    /**
     * Callback notified once a URI grant has been persisted or refused.
     */
    public static ResultCallback3 pendingCallback = null;

    /**
     * Persist the URI grant returned to onActivityResult and notify the
     * pending callback of the outcome.
     */
    public static void persistUriGrant(Context context, int resultCode, Intent resultData) {
        // With a null URI nothing happens, and pendingCallback is neither called nor cleared.
        Uri treeUri = resultData.getData();
        if (treeUri != null) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // Only the read and write grant bits are kept for takePersistableUriPermission:
                // returned flags 0x43 become 0x3.
                int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Log.v("3c.ui", "Persisting grant access flags " + resultData.getFlags() + " / " + takeFlags + " on uri " + treeUri.getPath());
                context.grantUriPermission(context.getPackageName(), treeUri, resultData.getFlags());
                context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                // and callback
                if (pendingCallback != null) {
                    // The tree URI is passed as the only element of the result array.
                    pendingCallback.onResult(true, new Object[]{treeUri});
                    // Cleared so a later result cannot reach a callback that was already answered.
                    pendingCallback = null;
                }
            } else {
                Log.e("3c.ui", "Cannot persist grant access on uri " + treeUri.getPath() + " result " + resultCode + " build " + Build.VERSION.SDK_INT);

                // and callback
                if (pendingCallback != null) {
                    pendingCallback.onResult(false, null);
                    pendingCallback = null;
                }
            }
        }
    }

    /**
     * Dispatch the {@link android.app.Activity#onRequestPermissionsResult}
     * outcome into a boolean callback. Returns the granted state.
     */
    public static boolean onPermissionResult(int[] grantResults, BooleanCallbackBase callback) {
        // check the results
        boolean ok = true;
        // ok starts true, so an empty grantResults counts as granted; the loop stops at the first
        // denial, so {GRANTED, DENIED, GRANTED} gives false.
        for (int grantResult : grantResults) {
            ok = (grantResult == PackageManager.PERMISSION_GRANTED);
            // stop if previous gave false
            if (!ok) {
                Log.w("3c.ui", "Permission is not granted");
                break;
            }
        }

        // The callback is optional; the result is returned either way.
        if (callback != null) {
            Log.w("3c.ui", "Calling permission callback with " + ok);
            callback.onStateChanged(ok);
        }

        return ok;
    }

    /**
     * Returns true when nothing has to be asked, either already granted or below API 23, and false
     * when a dialog or request was started or the activity is null, so the caller waits for the
     * result.
     */
    public static boolean requestPermissions(Activity activity, Fragment fragment, String[] permissions, int msgId, int id) {
        if (activity == null)
            return false;

        // Below API 23 permissions are granted at install time, so no check is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // don't process this permission request
            Log.w("3c.ui", "Not requesting permission " + permissions[0] + " - old behavior");
            return true;
        }

        // Check if all permissions are granted
        int permission = 1;
        // The AND keeps permission at 1 only if every entry is granted: one denied entry makes it
        // 0.
        for (String s : permissions) {
            int perm = activity.checkCallingOrSelfPermission(s);
            permission &= (perm == PackageManager.PERMISSION_GRANTED) ? 1 : 0;
        }
        if (permission == 0) {
            // A msgId of 0 skips the rationale dialog and asks the system directly.
            if (msgId != 0) {
                // Dialog to inform user why we ask
                String message = activity.getString(R.string.required_permission);
                boolean needConfirmation = false;
                for (String s : permissions) {
                    // Only permissions still missing and flagged for a rationale are listed, each
                    // on its own line by its label from the owning package, or by raw name when
                    // the lookup fails.
                    if (activity.checkCallingOrSelfPermission(s) != PackageManager.PERMISSION_GRANTED
                            && activity.shouldShowRequestPermissionRationale(s)) {
                        Log.w("3c.ui", "Informing about permission " + s);
                        message += "\n . ";
                        try {
                            PermissionInfo pi = activity.getPackageManager().getPermissionInfo(s, 0);
                            if (pi != null)
                                message += ViewUtils.getPackageString(activity, pi.packageName, pi.labelRes, s);
                            else
                                message += s;
                        } catch (Exception ignored) {
                            Log.w("3c.ui", "Failed to find permission " + s + " information");
                            message += s;
                        }
                        needConfirmation = true;
                    }
                }
                // The dialog receives a PreferenceHandler built from the same permissions,
                // fragment and request id; when no permission needs a rationale, the request goes
                // straight to the system.
                if (needConfirmation) {
                    message += "\n\n";
                    message += activity.getString(msgId);
                    new ConfirmDialog(activity, message, new PreferenceHandler(permissions, fragment, id, activity), false, false);
                } else {
                    Log.w("3c.ui", "Requesting permission (without informing user) " + permissions[0]);
                    // Asking through the fragment when there is one sends the result to the
                    // fragment's onRequestPermissionsResult instead of the activity's.
                    if (fragment != null) {
                        fragment.requestPermissions(permissions, id);
                    } else {
                        activity.requestPermissions(permissions, id);
                    }
                }
            } else {
                Log.w("3c.ui", "Requesting permission (without information) " + permissions[0]);
                if (fragment != null) {
                    fragment.requestPermissions(permissions, id);
                } else {
                    activity.requestPermissions(permissions, id);
                }
            }
            return false;
        }

        // no need to ask
        Log.w("3c.ui", "Not requesting permission " + permissions[0] + " - already granted");
        return true;
    }

    public static void verifyReadAccess(Activity activity, String file, int code) {
        if (activity != null) {
            // From API 29 the read check is the write check; below API 23 nothing is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // same as write access
                verifyWriteAccess(activity, file, code);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // only paths outside our external cache need a check
                File cacheDir = activity.getExternalCacheDir();
                // Only paths outside the parent of the external cache directory are checked; if
                // that directory or its parent is unavailable, every non-null path is checked.
                if (file != null && (cacheDir == null || cacheDir.getParent() == null || !file.startsWith(cacheDir.getParent()))) {
                    Log.d("3c.ui", "Verifying read access to " + file + " not in " + (cacheDir != null ? cacheDir.getParent() : "n/a"));
                    new SdPermissionCheckTask(file, activity, null, code).execute(new Void[0]);
                }
            }
        }
    }

    public static void verifyWriteAccess(Activity activity, String file, int code) {
        // Runs only when rooted or on API 21 and later, otherwise nothing is checked; the check
        // finishes later on its own task.
        if (lib3c_root.rooted || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("3c.ui", "Verifying write access to " + file);
            new WriteAccessVerifier(file, activity, R.string.text_no_access, code).execute(new Void[0]);
        }
    }
}
