/*
 * Installs a downloaded APK in the background, then updates that row's icon, click listener and
 * progress bar. When the archive can be parsed, the file is first renamed to its package name.
 * After a successful install the file is deleted; after a failed one it is made readable with
 * chmod 644. `success` and `path` are written in `doInBackground` and read afterwards in
 * `onPostExecute`, so the background step must finish first.
 */
package lib3c.notifications.activities;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import app.core.BackgroundTask2;
import app.core.MessageUtil;
import app.core.PathFiles;
import app.core.ShellCommand;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.lib3c_utils;

public class PackDownloadTask extends BackgroundTask2<Void, Void, Void> {
	public       boolean success = false;
	public       String  path;
	public final lib3c_download_packs.PacksAdapter.DownloadCallback holder;

	public PackDownloadTask(lib3c_download_packs.PacksAdapter.DownloadCallback holder, String path) {
		super(10);

		this.holder = holder;
		this.path = path;
	}

	@Override
	public Void doInBackground(Void[] args) {
		// Returns null when the file cannot be parsed as a package archive, which selects the
		// fallback branch below.
		PackageInfo info = holder.parent.activity.getPackageManager().getPackageArchiveInfo(path, 0);
		if (info != null) {
			// fix filename
			String new_path = path.substring(0, path.lastIndexOf('/') + 1) + info.packageName + ".apk";
			// The comparison ignores case, so names that differ only in case are not renamed.
			if (new_path.compareToIgnoreCase(path) != 0) {
				Log.d("3c.notifications", "Renaming " + path + " to " + new_path);
				lib3c_utils.renameFile(path, new_path);
				// Updated so that the install, chmod and delete all use the renamed file.
				path = new_path;
			}
			success = lib3c_download_packs.installPackage(holder.parent.activity, holder.parent.activity, path, info.packageName);
		} else {
			// Without archive info, the package name is taken from the file name with ".apk"
			// removed.
			success = lib3c_download_packs.installPackage(holder.parent.activity, holder.parent.activity, path, PathFiles.fromPath(path).getName().replace(".apk", ""));
		}
		if (!success) {
			new ShellCommand("chmod 644 " + shellQuote(path), false).run(15000);
		} else {
			new File(path).delete();
		}
		return null;
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
		// reads it literally, e.g. it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Override
	public void onPostExecute(Void result) {
		if (success) {
			MessageUtil.show(holder.parent.activity, R.string.text_download_pack_ok, false);
			// Only the success branch skips its view updates when the activity is finishing.
			if (!holder.parent.activity.isFinishing()) {
				if (holder.parent.activity.isDarkTheme) holder.icon.setImageResource(R.drawable.navigation_cancel_light);
				else holder.icon.setImageResource(R.drawable.navigation_cancel);
				holder.icon.setOnClickListener(holder.parent.activity.uninstallClickListener);
				holder.progress.setProgress(0);
				holder.progress.setVisibility(View.GONE);
			}
		} else {
			if (holder.parent.activity.isDarkTheme) holder.icon.setImageResource(R.drawable.ic_cloud_download_black);
			else holder.icon.setImageResource(R.drawable.ic_cloud_download_white);
			holder.icon.setOnClickListener(holder.parent.activity.downloadClickListener);
			holder.progress.setProgress(0);
			holder.progress.setVisibility(View.GONE);
			// Rooted devices get the generic failure text; others get the install-specific text
			// below Android O and the generic text from O on.
			if (lib3c_utils.rooted)
				MessageUtil.show(holder.parent.activity, R.string.text_op_failed, false);
			else
				MessageUtil.show(holder.parent.activity, Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? R.string.text_install_pack_failed : R.string.text_op_failed, false);
		}
	}
}
