/*
 * A confirm-dialog listener that opens the store page of PackageNames.trPackage on a yes. The
 * feature number is used only in the log message.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import ccc71.cpu.huawei.R;

/**
 * Offers the separate app that a feature needs (1: the task recorder): once confirmed, its store
 * page opens.
 */
public class InstallAction implements ConfirmDialog.ResultListener {
    public final Activity activity;
    public final int feature;

    public InstallAction(Activity activity, int feature) {
        this.activity = activity;
        this.feature = feature;
    }

    @Override
    public void onResult(boolean confirmed) {
        // A no does nothing.
        if (!confirmed)
            return;
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageNames.trPackage));
        try {
            // Starting the view intent throws when no app handles market links. That failure is
            // logged with the feature number and shown as a short message.
            activity.startActivity(store);
        } catch (Exception e) {
            Log.w("3c.app.cpu", "No store for feature " + feature, e);
            MessageUtil.showMessage(activity, R.string.text_op_failed, false);
        }
    }
}
