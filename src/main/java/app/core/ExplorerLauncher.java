/*
 * Starts the explorer activity for a file. The intent first targets the explorer class inside this
 * app and, if that class isn't present, the same class name in the explorer package. File URIs are
 * rewritten to the elif scheme. If the start fails, a second package is tried only when the
 * running app is the sb package. Any other failure, or a failed retry, ends in a dialog asking the
 * user to install the feature.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ccc71.cpu.huawei.R;

/**
 * Opens a file in the explorer; as a confirm dialog's listener, it does so for the saved file when
 * the explorer button is pressed.
 */
public class ExplorerLauncher implements ConfirmDialog.ResultListener {
    public final Activity activity;
    public final String path;

    public ExplorerLauncher(VoltageSaveTask task, String path) {
        // Takes the activity from the task's owner chain.
        this(task.owner.owner.getActivity(), path);
    }

    public ExplorerLauncher(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onResult(boolean confirmed) {
        // A negative answer or a null activity does nothing.
        if (confirmed && activity != null)
            openInExplorer(activity, PathFiles.fromPath(path));
    }

    public static void openInExplorer(final Activity activity, final FileItem2 f) {
        final Intent explore = new Intent("lib3c.explore");
        try {
            explore.setClass(activity, Class.forName("lib3c.app.explorer.explorer"));
        } catch (ClassNotFoundException e) {
            explore.setClassName(PackageNames.explorerPackage, "lib3c.app.explorer.explorer");
        }
        Uri uri = f.toUri();
        explore.setData(uri.getScheme() != null && uri.getScheme().equals("file") ? Uri.parse("elif://" + f.getPath()) : uri);
        try {
            activity.startActivity(explore);
        } catch (Exception e) {
            // If the retry throws as well, control falls through to the install prompt.
            if (activity.getPackageName().equals(PackageNames.sbPackage)) {
                try {
                    explore.setClassName(PackageNames.atFreePackage, "lib3c.app.explorer.explorer");
                    activity.startActivity(explore);
                    return;
                } catch (Exception ignored) {
                }
            }
            new ConfirmDialog(activity, activity.getString(R.string.text_install_feature, "3C Explorer"), new GalleryChangeListener(activity, null), true, false);
        }
    }
}
