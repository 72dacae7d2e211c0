package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceScreen;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;

/**
 * Answer to the offer to install the explorer: a yes opens its store page. For the widget
 * settings, it holds the screen that the gallery changes, and shares the zip of exported or
 * backed-up widget settings once it is written.
 */
public class GalleryChangeListener implements ConfirmDialog.ResultListener, lib3c_widgets_gallery.OnWidgetChangeListener, ListBuilder.ChangeListener {
    public final Activity activity;
    public Object fragment;
    public Object screen;

    public GalleryChangeListener(Activity activity, Object unused) {
        this.activity = activity;
    }

    public GalleryChangeListener(lib3c_widget_prefs fragment, PreferenceScreen screen) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.screen = screen;
    }

    public GalleryChangeListener(WidgetExportTask task, lib3c_ui_settings settings) {
        this.activity = settings;
        this.fragment = task.widgetPrefs;
    }

    public GalleryChangeListener(WidgetBackupTask task, lib3c_ui_settings settings) {
        this.activity = settings;
        this.fragment = task.widgetPrefs;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed)
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageNames.explorerPackage)));
    }

    /**
     * The zip is offered to the apps that take a file; the widget screen deletes it when they
     * return (request 8).
     */
    @Override
    public void onListWritten(ListBuilder list, boolean written) {
        if (!written) {
            MessageUtil.show(activity, R.string.text_widget_saved_ko, false);
            return;
        }
        File zip = new File(list.rightItem.getPath());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/zip");
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", zip));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((lib3c_widget_prefs) fragment).startActivityForResult(Intent.createChooser(send, zip.getName()), 8);
    }
}
