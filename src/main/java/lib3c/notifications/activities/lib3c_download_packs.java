/*
 * Downloads a pipe-separated list of notification packs, shows each pack as a table row with an
 * icon, a name and an install, update or uninstall button, and installs or removes the chosen
 * pack. loadPacks fetches and filters the list in the background, publishes -1 to build
 * placeholder rows, then publishes each index to fill in that row's icon and button. The table
 * holds a row at child 2i and its progress bar at 2i+1, and each button's id is 2i so click
 * handlers can find the bar. A download click passes a DownloadCallback to DownloadTask, and the
 * finished file goes to PackDownloadTask. installPackage waits for onActivityResult to store the
 * installer's answer in installResult.
 */
package lib3c.notifications.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ActionClickListener;
import app.core.ActivityRunnable;
import app.core.BackgroundTask2;
import app.core.BackgroundTask3;
import app.core.BaseActivity;
import core.DownloadTask;
import app.core.MessageUtil;
import app.core.Prefs;
import app.core.SortComparator;
import app.core.StorageFiles;
import app.core.StringUtils2;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib3c.lib3c_2;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

@SuppressLint("InlinedApi")
public class lib3c_download_packs extends BaseActivity {
    /**
     * Index of the single value in onProgressUpdate's varargs.
     */
    public static final int zeroOffset = 0;
    /** Setting that points the pack list at another server; the given address is the default. */
    public static final String PACKS_SERVER = "packs_server";

    /**
     * Background colour from Prefs, applied to even-numbered rows so that rows alternate.
     */
    public int rowBackgroundColor;
    /**
     * Chooses between the light and dark drawable variants for each button state.
     */
    public boolean isDarkTheme;

    /**
     * Raw list lines, each split on '|': field 0 is the download URL, 1 the icon URL, 2 the shown
     * name, 3 the package name, and 4 an optional minimum version. It is kept across loadPacks
     * calls, so a non-forced reload skips the network.
     */
    public String[] packLines;
    /**
     * Decoded icons with the same indices as packLines. Each one is recycled in onDestroy.
     */
    public Bitmap[] packIcons;
    /**
     * True between onResume and onPause.
     */
    public boolean isResumed;
    /**
     * Replaced in onCreate with a match-parent height and side margins. It is used for both the
     * icon and the button cell of every row.
     */
    public TableRow.LayoutParams iconParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    /**
     * Weight 1 lets the name cell take the width left between the icon and the button.
     */
    public final TableRow.LayoutParams textParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

    /**
     * Maps a request code's low 16 bits to a file path, which onActivityResult deletes once that
     * request returns.
     */
    public final SparseArray<String> pendingFiles = new SparseArray<>();
    /**
     * Set from the "come_back" extra. It makes the back key reopen lib3c_notification_packs.
     */
    public boolean cameBack = false;
    /**
     * Installer outcome for request 10121. It is null while installPackage is still waiting.
     */
    public Boolean installResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pre-computed layout
        iconParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        // Converts 5 dp to pixels. At a density of 2.0 this gives 10 px margins.
        iconParams.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);
        iconParams.leftMargin = (int) (5 * getResources().getDisplayMetrics().density);

        rowBackgroundColor = Prefs.getRowBackgroundColor();
        isDarkTheme = Prefs.isDarkTheme();

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is only read when an intent is present, and the flag defaults to false.
            cameBack = intent.getBooleanExtra("come_back", false);
        }

        setContentView(R.layout.at_download_icon_packs);
        // Forces the list to be downloaded again, even when packLines already holds data.
        loadPacks(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees each bitmap's pixel memory now, and the nulls stop the rows' image views
        // from being given recycled bitmaps.
        if (packIcons != null) {
            int n = packIcons.length;
            for (int i = 0; i < n; i++) {
                if (packIcons[i] != null) {
                    packIcons[i].recycle();
                    packIcons[i] = null;
                }
            }
            packIcons = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("3c.notifications", "Checking install results " + requestCode + " / " + resultCode);
        // 10121 is the request code installPackage uses. Its boolean result ends installPackage's
        // polling loop.
        if (requestCode == 10121) {
            installResult = resultCode == RESULT_OK;
        }
        else {
            new BackgroundTask3() {
                @Override
                public void runInBackground()
                {
                    // Only the low 16 bits select the entry. For example, request code 0x10005
                    // deletes the file stored under key 5.
                    String file = pendingFiles.get(requestCode & 0xFFFF);
                    if (file != null)
                        new File(file).delete();
                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The parent screen is started again here because this activity only returns there when it
        // was opened with "come_back".
        if (cameBack) {
            try {
                Intent intent = new Intent(lib3c_download_packs.this, lib3c_notification_packs.class);
                intent.putExtra("come_back", true);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Installs the APK at path and reports whether packageName ended up installed. Without root,
     * it starts the system installer for request 10121 and sleeps in 100 ms steps until
     * onActivityResult sets installResult. Because that result is delivered on the main thread,
     * this method must run on another thread. With root, it runs pm install -r and reads the shell
     * output instead.
     */
    public static boolean installPackage(lib3c_download_packs activity, Context context, String path, String packageName) {
        boolean installed = false;
        if (!lib3c_2.isRooted) {
            // Clearing the field first keeps an answer from an earlier install from ending this
            // wait at once.
            activity.installResult = null;
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(StorageFiles.toContentUri(context, new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // EXTRA_RETURN_RESULT makes the installer report RESULT_OK or a failure back to
            // onActivityResult.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            try {
                activity.startActivityForResult(intent, 10121);
                // Wait for the installer result, up to 450 checks of 100ms
                int retries = 450;
                while (activity.installResult == null && retries > 0) {
                    SystemClock.sleep(100L);
                    retries--;
                }
                Boolean result = activity.installResult;
                if (result != null && !result) {
                    // The installer may report a failure although the package got installed
                    try {
                        // getApplicationInfo throws NameNotFoundException for a missing package.
                        // In that case installResult stays false.
                        activity.installResult = context.getPackageManager().getApplicationInfo(packageName, 0) != null;
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.v("3c.notifications", "Package " + packageName + " is not installed");
                    }
                }
                Boolean finalResult = activity.installResult;
                return finalResult != null && finalResult;
            } catch (Exception e) {
                // A failure to start the installer shows a message and falls through to return
                // false.
                MessageUtil.show(activity, R.string.text_op_failed, false);
            }
        } else {
            // The path is quoted so that spaces or shell characters in it reach pm as one
            // argument.
            ArrayList<String> output = lib3c_2.runCommand(true, "pm install -r " + shellQuote(path));
            if (output != null && output.size() > 0) {
                // Only the first output line is checked, ignoring case. A line such as "Success"
                // counts as installed, and empty or null output leaves false.
                installed = output.get(0).toLowerCase().contains("success");
            }
        }
        return installed;
    }

    /**
     * Wraps value in single quotes and writes each inner quote as '\''. For example, a'b becomes
     * 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Rebuilds the pack table in a background task. doInBackground loads and filters packLines,
     * then publishes -1 once to lay out placeholder rows. After that it publishes each index whose
     * icon has been decoded. onProgressUpdate runs those steps on the UI thread, in that order.
     */
    public final void loadPacks(final boolean force) {
        new BackgroundTask2<Void, Integer, Void>(10) {
            public final TableLayout table = findViewById(R.id.package_list);
            public final PackageManager packageManager = getPackageManager();
            // Padding grows with the text scale. The name cell's minimum height is twice this
            // value.
            public final int itemPadding = (int) (((textScale + 6) * getResources().getDisplayMetrics().density));
            // Download URL, package name and versions for each pack, at the same index as
            // packLines. The entries are stored as button tags.
            public PackEntry[] entries;
            // Whether each pack's package was found among the installed packages. Its presence
            // also tells onProgressUpdate that entries are ready.
            public boolean[] installed;

            @Override
            public Void doInBackground(Void... params) {
                // First load package list
                if (force || packLines == null) {
                    BufferedReader inputStream = null;
                    try {
                        // Download the pack list
                        URL url = new URL(Prefs.getString(PACKS_SERVER, "https://packs.example") + "/notifications_list.txt");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        inputStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                        // Generate array from the rows
                        ArrayList<String> lines = new ArrayList<>();
                        String line;
                        while ((line = inputStream.readLine()) != null) {
                            lines.add(line);
                        }
                        inputStream.close();
                        conn.disconnect();
                        // Only a fully read list replaces packLines.
                        packLines = lines.toArray(new String[0]);
                    } catch (Exception e) {
                        // On any failure the list becomes empty rather than null, so the sort and
                        // the filtering below still run.
                        packLines = new String[0];
                        Log.w("3c.notifications", "Failed to load package list", e);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ee) {
                                // Ignore
                            }
                        }
                    }

                    // Sort the pack list
                    Arrays.sort(packLines, SortComparator.DEFAULT_ORDER);
                }

                // Remove the packs rejected against our own package name
                String packName = getPackageName();
                // Lines with fewer than four fields, or whose package matches this app's own
                // package as judged by isSamePackage, are dropped. isFinishing stops the task
                // early when the activity is closing.
                if (packLines != null) {
                    ArrayList<String> ok = new ArrayList<>();

                    for (String packLine : packLines) {
                        if (isFinishing()) return null;
                        String[] lines = StringUtils2.split(packLine, '|');
                        if (lines.length > 3 && !lib3c_notification_packs.isSamePackage(packName, lines[3])) {
                            ok.add(packLine);
                        }
                    }
                    packLines = ok.toArray(new String[0]);
                }

                // Show loading until we have them all...
                publishProgress(-1);

                if (packLines != null) {
                    // generate the Download button list
                    List<PackageInfo> available = packageManager.getInstalledPackages(0);
                    // The arrays are sized after filtering, so index i lines up with the table
                    // rows created for -1.
                    int n = packLines.length;
                    packIcons = new Bitmap[n];
                    installed = new boolean[n];
                    entries = new PackEntry[n];
                    int size = available.size();
                    for (int i = 0; i < n && !isFinishing(); i++) {
                        // Strips a trailing carriage return left by lines that end in CRLF, so the
                        // last field, often the version, parses cleanly.
                        if (packLines[i].endsWith("\r")) {
                            packLines[i] = packLines[i].substring(0, packLines[i].length() - 1);
                        }
                        String[] lines = StringUtils2.split(packLines[i], '|');
                        if (lines.length > 3) {
                            // This is the icon URL (field 1). The button's download URL (field 0)
                            // is stored in entries, and both are moved to https.
                            String url = lines[1].replace("http:", "https:");

                            // Test whether the application is installed
                            int version = 0;
                            boolean install = false;
                            String packLine = lines[3];
                            // Runs a linear scan over every installed package. A match records
                            // that package's versionCode, and when nothing matches, version stays
                            // 0, meaning not installed.
                            for (int l = 0; l < size; l++) {
                                PackageInfo packageInfo = available.get(l);
                                if (packageInfo.applicationInfo.packageName.compareTo(packLine) == 0) {
                                    install = true;
                                    version = packageInfo.versionCode;
                                    break;
                                }
                            }
                            installed[i] = install;

                            // Generate data
                            entries[i] = new PackEntry();
                            entries[i].url = lines[0].replace("http:", "https:");
                            entries[i].packageName = lines[3];
                            try {
                                // A missing or non-numeric field 4 leaves minVersion at 0, so any
                                // installed version counts as up to date.
                                entries[i].minVersion = lines.length > 4 ? Integer.parseInt(lines[4]) : 0;
                            } catch (Exception ignored) {}
                            entries[i].installedVersion = version;

                            // Check cache folder
                            int index = url.lastIndexOf('/') + 1;
                            // The cache name is the last path segment of the icon URL. For
                            // example, …/icons/foo.png is cached as <dataDir>/cache/foo.png.
                            String filename = getApplicationInfo().dataDir + "/cache/" + url.substring(index);
                            File sdcard_cache = new File(filename);
                            File folder = sdcard_cache.getParentFile();
                            if (folder != null && !folder.exists()) {
                                folder.mkdirs();
                            }
                            // A cached file is reused without being downloaded again. A failed
                            // download leaves no file or a partial one, and the decode below then
                            // logs an error.
                            if (!sdcard_cache.exists()) {
                                // Not cached, download it
                                try {
                                    URL www = new URL(url);
                                    HttpURLConnection conn = (HttpURLConnection) www.openConnection();
                                    conn.setDoInput(true);
                                    conn.connect();
                                    InputStream in = conn.getInputStream();
                                    OutputStream out = new FileOutputStream(sdcard_cache);
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                    in.close();
                                    out.close();
                                } catch (Exception e) {
                                    Log.w("3c.notifications", "Failed to download image for pack " + lines[2], e);
                                }
                            }

                            // Stops before decoding when the activity is closing, so no bitmap is
                            // created after onDestroy.
                            if (isFinishing()) return null;

                            // Load the cached icon
                            try {
                                InputStream in = new FileInputStream(sdcard_cache);
                                // The row is only updated after its bitmap has decoded. A pack
                                // whose icon fails keeps the loading image and gets no button.
                                packIcons[i] = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
                                in.close();
                                // update display of this line
                                publishProgress(i);
                            } catch (Exception e) {
                                Log.w("3c.notifications", "Failed to load image for pack " + lines[2], e);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                // Views are not touched while the activity is finishing.
                if (isFinishing()) return;

                if (packLines == null) {
                    // No pack list
                    table.removeAllViews();
                    TextView text = new lib3c_text_view(lib3c_download_packs.this);
                    text.setText(R.string.failed_loading_packages);
                    text.setTextSize(textScale);
                    text.setGravity(Gravity.CENTER);
                    table.addView(text, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                } else if (values[zeroOffset] == -1) {
                    // Negative means we have started over, destroy the table if already created
                    table.removeAllViews();
                    // Re-generate the table
                    int n = packLines.length;
                    for (int i = 0; i < n; i++) {
                        try {
                            String[] lines = StringUtils2.split(packLines[i], '|');
                            // Icon
                            TableRow row = new TableRow(lib3c_download_packs.this);
                            // The row's tag holds its download URL, field 0.
                            row.setTag(lines[0]);
                            row.setPadding(4, 4, 4, 4);
                            // Even rows get the background colour from Prefs, so the rows
                            // alternate.
                            if ((i % 2) == 0)
                                row.setBackgroundColor(rowBackgroundColor);
                            AppCompatImageView icon = new AppCompatImageView(lib3c_download_packs.this);
                            icon.setImageResource(R.drawable.loading);
                            row.addView(icon, iconParams);
                            // Texts
                            lib3c_text_view str = new lib3c_text_view(lib3c_download_packs.this);
                            str.setText(lines[2]);
                            str.setTextSize(textScale);
                            str.setMinHeight(itemPadding * 2);
                            str.setGravity(Gravity.CENTER_VERTICAL);
                            row.addView(str, textParams);
                            // Empty button (will be updated later)
                            row.addView(new AppCompatImageView(lib3c_download_packs.this), iconParams);
                            table.addView(row);
                            // Progress for that row
                            lib3c_progress_bar progress = new lib3c_progress_bar(lib3c_download_packs.this, null);
                            progress.setIndeterminate(false);
                            progress.setMax(100);
                            progress.setProgress(0);
                            progress.setVisibility(View.GONE);
                            // Each row's progress bar is added right after it as a separate table
                            // child. This gives the 2i and 2i+1 layout that button ids depend on.
                            table.addView(progress);
                        } catch (Exception e) {
                            Log.d("3c.notifications", "Failed to load pack #" + i, e);
                        }
                    }

                    new Handler().postDelayed(new ActivityRunnable(this), 100L);
                }
                else {
                    // Update the icon of this row
                    int index = values[0];
                    // The row sits at child index*2 because each row is followed by its progress
                    // bar.
                    TableRow row = (TableRow) table.getChildAt(index * 2);
                    AppCompatImageView icon = (AppCompatImageView) row.getChildAt(0);
                    if ((packIcons != null) && (packIcons[index] != null))
                        icon.setImageBitmap(packIcons[index]);
                    // Also update the install button
                    if (installed != null && entries != null) {
                        // A version of 0 means not installed, so the button offers a download. An
                        // installed version below minVersion offers a reinstall. For example,
                        // installed 3 with minimum 5 shows the replay icon, while installed 5 with
                        // minimum 5 falls through to uninstall.
                        if (entries[index].installedVersion == 0 || entries[index].installedVersion < entries[index].minVersion) {
                            icon = (AppCompatImageView) row.getChildAt(2);
                            if (isDarkTheme)
                                icon.setImageResource(entries[index].installedVersion == 0 ? R.drawable.ic_cloud_download_black : R.drawable.av_replay_light);
                            else
                                icon.setImageResource(entries[index].installedVersion == 0 ? R.drawable.ic_cloud_download_white : R.drawable.av_replay);
                            // The id carries the row's child index, so the click handler finds the
                            // progress bar at id + 1.
                            icon.setId(index * 2);
                            if (entries != null) {
                                icon.setTag(entries[index]);
                            }
                            icon.setOnClickListener(downloadClickListener);
                        } else {
                            icon = (AppCompatImageView) row.getChildAt(2);
                            if (isDarkTheme)
                                icon.setImageResource(R.drawable.navigation_cancel_light);
                            else
                                icon.setImageResource(R.drawable.navigation_cancel);
                            icon.setId(index * 2);
                            if (entries != null) {
                                icon.setTag(entries[index]);
                            }
                            icon.setOnClickListener(uninstallClickListener);
                        }
                    }
                }
            }

            @Override
            public void onPostExecute(Void result) {
            }
        }.execute();
    }

    /** The pack rows' owner, as PackDownloadTask reaches the activity. */
    public class PacksAdapter {
        /**
         * Explicit reference to the enclosing activity, used by the nested DownloadCallback to
         * show messages.
         */
        public final lib3c_download_packs activity = lib3c_download_packs.this;

        /** One row's download: shows its progress, then installs the file through PackDownloadTask. */
        public class DownloadCallback implements StringUtils2.ProgressCallback {
            public final PacksAdapter parent = PacksAdapter.this;
            public final AppCompatImageView icon;
            public final lib3c_progress_bar progress;

            public DownloadCallback(AppCompatImageView icon, lib3c_progress_bar progress) {
                this.icon = icon;
                this.progress = progress;
            }

            @Override
            public void onProgress(int percent) {
                // Receives the download percentage and moves the row's bar to it.
                progress.setProgress(percent);
            }

            @Override
            public void onDownloaded(String path) {
                if (path != null) {
                    // A non-null path means the file finished downloading. A null path means the
                    // download failed.
                    new PackDownloadTask(this, path).execute();
                } else {
                    // The row's button is ActionClickListener by now: it puts the row back.
                    icon.performClick();
                    MessageUtil.show(activity, R.string.text_op_failed, false);
                }
            }
        }
    }

    /**
     * One pack's data, stored as a button tag. installedVersion is 0 when the package is not
     * installed.
     */
    public static class PackEntry {
        public String url;
        public String packageName;
        public int minVersion;
        public int installedVersion;
    }

    public View.OnClickListener uninstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AppCompatImageView button = (AppCompatImageView) v;
            // Clearing the listener and the image blocks repeat taps until onPostExecute restores
            // the button.
            button.setOnClickListener(null);
            button.setImageResource(0);
            final String packageName = ((PackEntry) button.getTag()).packageName;

            // Uninstall package
            new BackgroundTask2<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... objects) {
                    Context context = lib3c_download_packs.this;
                    // With root the package is removed through pm. Otherwise the system uninstall
                    // screen opens, and the user decides there.
                    if (lib3c_2.hasRoot()) {
                        lib3c_2.runCommand(true, "pm uninstall " + shellQuote(packageName));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + packageName));
                        // The activity is started from the background task through the activity
                        // context, with FLAG_ACTIVITY_NEW_TASK set.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Once the background step returns, the button is set back to the download
                    // icon and download listener.
                    if (isDarkTheme)
                        button.setImageResource(R.drawable.ic_cloud_download_black);
                    else
                        button.setImageResource(R.drawable.ic_cloud_download_white);
                    button.setOnClickListener(downloadClickListener);
                }
            }.executeSerial();
        }
    };

    public View.OnClickListener downloadClickListener = new PackClickListener();

    /**
     * Starts a pack's download; the row's button then cancels it (ActionClickListener).
     */
    public class PackClickListener implements View.OnClickListener {
        public final lib3c_download_packs outer = lib3c_download_packs.this;

        @Override
        public void onClick(View v) {
            final AppCompatImageView button = (AppCompatImageView) v;
            // The button's id is its row's child index, 2i, set in onProgressUpdate.
            int index = button.getId();
            if (isDarkTheme)
                button.setImageResource(R.drawable.content_undo_light);
            else
                button.setImageResource(R.drawable.content_undo);
            // Show the progress bar of this row
            final lib3c_progress_bar progress = (lib3c_progress_bar) ((TableLayout) findViewById(R.id.package_list)).getChildAt(index + 1);
            progress.setVisibility(View.VISIBLE);

            final String url = ((PackEntry) button.getTag()).url;
            final Context appContext = getApplicationContext();
            // Without root, API 24 and above gives true. This flag is passed to DownloadTask.
            boolean isSigned = !lib3c_2.hasRoot() && (Build.VERSION.SDK_INT >= 24);

            // Start the download; its file goes on to PackDownloadTask
            StringUtils2.ProgressCallback callback = new PacksAdapter().new DownloadCallback(button, progress);
            final BackgroundTask2<Void, Integer, Void> task = new DownloadTask(isSigned, appContext, url, callback).execute();

            // While the download runs, the button's next click goes to ActionClickListener, which
            // is given the task so it can cancel it.
            button.setOnClickListener(new ActionClickListener(this, button, progress, task));
        }
    }

}
