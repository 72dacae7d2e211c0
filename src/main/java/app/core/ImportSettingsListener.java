/*
 * Imports exported settings after the user confirms, by running a progress task. In the background
 * it unpacks the settings archive from primary storage and restores the internal-files and data
 * archives into this app's directories. When the archive came from another package name, it also
 * rewrites stored paths and backup locations to the current package. Afterwards it shows either a
 * dialog that ends the process on any answer or a failure message.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.lib3c_app;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

public class ImportSettingsListener implements ConfirmDialog.ResultListener {
    public final Activity activity;
    public final lib3c_help_fragment fragment;

    public ImportSettingsListener(lib3c_help_fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirm) {
        // Declining the dialog does nothing.
        if (!confirm) return;
        new ProgressTask(activity, R.string.importing_settings, R.drawable.shortcut_backups, false, false) {
            public boolean success;
            public FileItem2 zipFile;
            public static final int FLAG = 0;

            @Override
            public void runInBackground() {
                Context appContext = fragment.getActivity().getApplicationContext();
                String path = StorageScanner.getPrimaryStoragePath(appContext).getPath();
                // The archive name comes from R.string.settings_file and is looked up at the top
                // of primary storage; it is extracted into that same directory.
                zipFile = PathFiles.fromPath(PathUtils2.joinPath(path, appContext.getString(R.string.settings_file)));
                // If this extraction fails, success stays false and onPostExecute shows the
                // failure message.
                if (StorageFiles.extractZipOk(appContext, zipFile.getPath(), path)) {
                    String app = appContext.getPackageName();
                    String zipPath = PathUtils2.joinPath(path, "toolbox_internal.zip");
                    // check if exported internal files for current app exist, if not, get first one
                    String rootZipPath = "zip://" + zipPath + ":" + app;
                    FileItem2 target = PathFiles.fromPath(rootZipPath);
                    if (target.exists()) {
                        Log.i("3c.ui", "Importing app settings from previous export of " + app);
                    } else {
                        // When no folder matches this package, the first folder name is used as
                        // the source package, so settings from a differently named package can
                        // still be imported. If the archive has no folders, app stays the current
                        // package name.
                        target = PathFiles.fromPath("zip://" + zipPath);
                        String[] apps = ((FileItem) target).listNames();
                        if (apps.length > 0) {
                            app = apps[0];
                            Log.i("3c.ui", "Importing app " + app + " in app " + appContext.getPackageName());
                        } else {
                            Log.i("3c.ui", "Cannot import app settings, no root files");
                        }
                    }
                    // import root app settings
                    String dataDir = appContext.getApplicationInfo().dataDir;
                    // Only the folder named app is extracted, into this app's data directory, and
                    // the archive is then deleted.
                    StorageFiles.extractZip(appContext, zipPath, app, null, null, null, PathFiles.fromPath(dataDir).getFullPath(), null);
                    lib3c_app.removeFile(false, zipPath);
                    // import data files
                    zipPath = PathUtils2.joinPath(path, "toolbox_data.zip");
                    // Data files from the same app folder go into <external data path>/<current
                    // package>, and the archive is then deleted.
                    StorageFiles.extractZip(appContext, zipPath, app, null, null, null, PathUtils2.joinPath(StorageScanner.getExternalDataPath(appContext), appContext.getPackageName()), null);
                    lib3c_app.removeFile(false, zipPath);

                    // upgrade paths of settings
                    if (!app.equals(appContext.getPackageName())) {
                        // if the app files are not in app naame
                        Prefs.load(appContext);
                        String str = Prefs.getDataPath(appContext);
                        // A path already naming the current package is left alone; otherwise each
                        // occurrence of the old name is replaced, for example /sdcard/old.pkg/data
                        // becomes /sdcard/new.pkg/data.
                        if (str.contains(app) && !str.contains(appContext.getPackageName())) {
                            str = str.replace(app, appContext.getPackageName());
                            Prefs.setDataPath(str);
                        }

                        // Check backups
                        Context applica = lib3c_app.getAppContext();
                        SharedPreferences prefs = Prefs.getPrefs();
                        String location = prefs.getString(applica.getString(R.string.PREFSKEY_BACKUP_LOCATION), null);
                        if (location != null) {
                            // A stored backup location is made to end in a slash and saved again.
                            if (!location.endsWith("/")) {
                                location += "/";
                                Prefs.setBackupLocation(applica, location);
                            }
                        } else {
                            // With no stored location, the new default is a backups folder in
                            // primary storage, and the old default is dataPath/backups.
                            location = PathUtils.joinPath(StorageScanner.getPrimaryStoragePath(applica).getPath(), "/backups");
                            final String backup = Prefs.getDataPath(applica) + "/backups";
                            File bkp = new File(backup);
                            // An old default under Android/data/<package>/backups that exists is
                            // moved to the new location by shell command, run with root when
                            // available; any other old path is kept as the location.
                            if (bkp.getPath().endsWith("/Android/data/" + applica.getPackageName() + "/backups")) {
                                if (bkp.exists()) {
                                    StringBuilder commands = new StringBuilder();
                                    commands
                                            .append("mv ").append(bkp.getPath()).append(" ").append(location).append("\n")
                                            .append("mv ").append(bkp.getPath()).append("/* ").append(location).append("/\n");
                                    ShellCommand movebackup = new ShellCommand(commands.toString(), lib3c_app.hasRoot);
                                    movebackup.run(15000);
                                }
                            } else {
                                location = bkp.getPath();
                            }
                            // In both branches the location ends in a slash before it is saved.
                            if (!location.endsWith("/")) {
                                location = PathUtils.joinPath(location , "/");
                            }
                            Prefs.setBackupLocation(applica, location);
                        }
                        // The same package rename as for the data path, applied to the backup
                        // location.
                        if (location.contains(app) && !location.contains(appContext.getPackageName())) {
                            location = location.replace(app, appContext.getPackageName());
                            Prefs.setBackupLocation(appContext, location);
                        }

                        // Check secondary backups
                        applica = lib3c_app.getAppContext();
                        prefs = Prefs.getPrefs();
                        String secondLocation = prefs.getString(applica.getString(R.string.PREFSKEY_SECONDARY_BACKUP_LOCATION), null);
                        // A stored secondary location is only made to end in a slash, then written
                        // through the database-backed editor and committed.
                        if (secondLocation != null) {
                            if (!secondLocation.endsWith("/")) {
                                secondLocation = PathUtils.joinPath(secondLocation , "/");
                                SharedPreferences.Editor edit = Prefs.getEditor();
                                ((DatabasePreferencesEditor) edit).storeValue(applica.getString(R.string.PREFSKEY_SECONDARY_BACKUP_LOCATION), secondLocation);
                                Prefs.commit(edit);
                            }
                        } else {
                            secondLocation = Prefs.getPrefs().getString(applica.getString(R.string.PREFSKEY_SECONDARY_BACKUP_LOCATION), null);
                        }
                        // The null check is needed because the secondary location can still be
                        // unset here.
                        if (secondLocation != null && secondLocation.contains(app) && !secondLocation.contains(appContext.getPackageName())) {
                            secondLocation = secondLocation.replace(app, appContext.getPackageName());
                            SharedPreferences.Editor edit = Prefs.getEditor();
                            ((DatabasePreferencesEditor) edit).storeValue(appContext.getString(R.string.PREFSKEY_SECONDARY_BACKUP_LOCATION), secondLocation);
                            Prefs.commit(edit);
                        }

                        // Update references to the imported package
                        ViewUtils.getInstance().updateImportedSettings(appContext, app, appContext.getPackageName());
                    }
                    // Set whenever the settings archive extracted, whichever package folder was
                    // then used.
                    success = true;
                }

            }

            @Override
            public void onPostExecute(Void r) {
                super.onPostExecute(r);
                Activity activity = fragment.getActivity();
                // The fragment's current activity is used; if it is gone or finishing, no dialog
                // or message is shown.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (success) {
                    // The dialog's callback ignores the answer and calls System.exit(0), so the
                    // process ends whichever answer is given.
                    new ConfirmDialog(activity, fragment.getString(R.string.imported_settings), confirmed -> System.exit(0), false, false);
                } else {
                    MessageUtil.show(activity, R.string.text_op_failed, false);
                }
            }
        } .execute();
    }
}
