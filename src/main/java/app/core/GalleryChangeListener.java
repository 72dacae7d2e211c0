// provisional: owned by issue 10
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Answer to the offer to install the explorer: a yes opens its store page.
 */
public class GalleryChangeListener implements ConfirmDialog.ResultListener {
    public final Activity activity;

    public GalleryChangeListener(Activity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed)
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageNames.explorerPackage)));
    }
}
