/*
 * Builds a support email in the background, gathering settings, crash reports, install and device
 * details, permissions, debug output and the app log into files under the data path's support
 * folder. runInBackground writes those files and fills the attachment list and body of the email
 * sender. onPostExecute then sets the subject and address and opens the email. The sender is
 * created in the constructor and shared by both steps, so the background step must finish before
 * the email goes out.
 */
package app.core;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import ccc71.cpu.huawei.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

import lib3c.lib3c;

public class SupportReportTask extends ProgressTask
{
    public final Context context2;
    public final SupportEmailSender composer;
    public final String title2;

    /**
     * The first two arguments feed the progress dialog, and the context and the optional extra
     * title are kept for the report itself.
     */
    public SupportReportTask(Object given_context, String title, int icon, Context context, String title2)
    {
        super(given_context, title, icon);
        context2 = context;
        this.title2 = title2;
        composer = new SupportEmailSender(context2);
    }

    @Override
    public void onPostExecute(Object result)
    {
        super.onPostExecute((Void) result);
        // Example: model "X1" with title2 "Battery" gives "Support Request - X1 - Battery"; with a
        // null title2 it is "Support Request - X1".
        composer.subject = TextBuilder.start("Support Request - ").append(Build.MODEL)
                 .append((title2 != null) ? TextBuilder.start(" - ").append(title2).toString() : "").toString();
        composer.address = "support@support.example";
        composer.sendEmail(context.getString(R.string.text_request_support));
        return;
    }

    @Override
    @SuppressLint("NewApi")
    public void runInBackground()
    {
        String supportDir = Prefs.getDataPath(context2);
        Map<String, ?> keyPref = Prefs.getPrefs().cache;
        BufferedOutputStream fpt = composer.openOutputStream(supportDir + "/support/prefs.txt");
        // The keys are sorted case-insensitively so that prefs.txt lists them in a stable order
        // that is easy to read.
        TreeSet<String> keys = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        keys.addAll(keyPref.keySet());
        for (String key : keys)
        {
            Object curPref = keyPref.get(key);
            // A null preference value is written as the text "null", so each key still gets a
            // line.
            String curVal = (null != curPref) ? curPref.toString() : "null";
            composer.writeText(fpt, key + " = " + curVal + "\r\n");
        }
        try {
            fpt.close();
        } catch (Exception ignored) {
        }

        updateProgress(70, 5, "Adding crash reports");
        // attach any crash reports
        String crash_reports = Prefs.getDataPath(context) + "support/crash_reports.txt";
        File crashReports = new File(crash_reports);
        if (crashReports.exists())
        {
            //noinspection SpellCheckingInspection
            File renamed = new File(PathUtils.join(supportDir, "/support/crash_report.txt"));
            // The crash log is moved into the support folder under a new name; if the move fails,
            // the original path is attached instead.
            if (crashReports.renameTo(renamed))
                composer.attachments.add(renamed.getAbsolutePath());
            else
                composer.attachments.add(crash_reports);
        }

        BufferedOutputStream fp = composer.openOutputStream(supportDir + "/support/app_info.txt");
        updateProgress(70, 25, "Adding installation information");
        boolean isFree = AppLifecycle.isFree(context);
        boolean isPro = InAppPurchases.isProUnlocked(context);
        // The separator after the package name tells the two builds apart in the report, a space
        // for the free build and a dot otherwise.
        final String space = isFree ? " " : ".";
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        String version;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
            composer.writeText(fp, "App Package: " + packageName + space + " version: " + packageInfo.versionName +
                    (isFree ? "" : ", code: " + packageInfo.versionCode) + ", " + (isPro ? "pro" : "") + "\r\n\r\n");
        } catch (Exception ignored) {
            composer.writeText(fp, "App Package: " + packageName + space + "  version: unknown\r\n");
            version = "unknown";
        }
        // Account names are listed only when the permission is granted, each followed by " - ".
        if (context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            StringBuilder content = new StringBuilder();
            for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
                content.append(account.name).append(" - ");
            }
            composer.writeText(fp, TextBuilder.start("Google accounts: ").append(content.toString()).append("\r\n\r\n").toString());
        }

        ArrayList<String> purchases = new ArrayList<>(Arrays.asList(InAppPurchases.getInAppsHandler().getAllIDs()));
        Collections.addAll(purchases, PopupDialog.extraSkus);
        for (String iab : purchases) {
            // Only owned items are written, so each line reads as the item id followed by ":
            // true".
            if (InAppPurchases.checkPurchase(context, iab, false)) {
                composer.writeText(fp, StringUtil.concat(iab, ": ").append(InAppPurchases.checkPurchase(context, iab, false)).append("\r\n").toString());
            }
        }
        composer.writeText(fp, "\r\n");

        composer.writeText(fp, TextBuilder.start("Market (huawei): ").append(packageManager.getInstallerPackageName(packageName)).append("\r\n\r\n").toString());
        composer.writeText(fp, TextBuilder.start("Installed: ").append(context.getApplicationInfo().sourceDir).append("\r\n\r\n").toString());

        // The body opens with a prompt to the user and then the app version, which is "unknown" if
        // the package lookup failed.
        ScriptUtil.appendText(composer.body, "Please describe your question(s)/comment(s)/issue(s) below (", packageName, space, "):");
        ScriptUtil.appendAll(composer.body, "version ", version, "\r\n\r\n");

        composer.writeText(fp, TextBuilder.start("Build: ").append(Build.MANUFACTURER).append(" - ").append(Build.MODEL).append(" - ").append(Build.PRODUCT).append(" - ").append(Build.DEVICE).append("\r\n\r\n").toString());
        composer.writeText(fp, TextBuilder.start("Library OK: ").append(lib3c.isLibraryOk()).append(", rooted: ").append(lib3c.isRooted()).append(" / ").append(lib3c.rootStatus).append(" (").append(lib3c.shell).append(")\r\n\r\n").toString());

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager the memory class is -1, so the limit line shows the size of
        // -1024.
        int memClass = (null != am) ? am.getMemoryClass() : -1;
        composer.writeText(fp, TextBuilder.start("Memory free: ").append(FormatUtils.formatSize(Runtime.getRuntime().freeMemory())).append(" / ")
                .append(FormatUtils.formatSize(Runtime.getRuntime().totalMemory())).append("\r\n").toString());
        composer.writeText(fp, TextBuilder.start("Memory limits: ").append(FormatUtils.formatSize(Runtime.getRuntime().maxMemory())).append(" / ")
                .append(FormatUtils.formatSizeShort(memClass * 1024)).append("\r\n").toString());
        composer.writeText(fp, TextBuilder.start("Screen density: ").append(context.getString(R.string.debug_density)).append("\r\n\r\n").toString());
        composer.writeText(fp, "\r\n");
        composer.writeText(fp, TextBuilder.start("Doze white-listed: ").append(!ViewUtils.isDozeWhitelisted(context)).append("\r\n").toString());

        composer.writeText(fp, "\r\n");
        composer.writeText(fp, TextBuilder.start("Android: API").append(Build.VERSION.SDK_INT).append(" ABI ").append(Build.CPU_ABI).append("\r\n").toString());
        composer.writeText(fp, TextBuilder.start("ROM: ").append(Build.DISPLAY).append(" ").append(Build.FINGERPRINT).append("\r\n\r\n").toString());

        composer.writeText(fp, "\r\n");
        composer.writeText(fp, TextBuilder.start("SELinux: ").append(StorageFiles.isSelinuxEnforcing()).append(" / ").append(StorageFiles.isSelinuxEnforcing() && lib3c.selinuxPatched).append("\r\n").toString());

        composer.writeText(fp, "\r\n");
        // map the JVM architecture name to a short CPU family name
        String osArch = System.getProperty("os.arch");
        String arch;
        // Example mappings: "i686" gives x86, "x86_64" gives x86_64, "mips64" gives mips64,
        // "aarch64" gives arm64, and "armv7l", any other value or null gives arm.
        if (osArch != null && (osArch.contains("x86") || osArch.startsWith("i") && osArch.contains("86")))
            arch = osArch.contains("_64") ? "x86_64" : "x86";
        else if (osArch != null && osArch.contains("mips"))
            arch = osArch.contains("64") ? "mips64" : "mips";
        else
            arch = (osArch != null && osArch.contains("arch64")) ? "arm64" : "arm";
        composer.writeText(fp, TextBuilder.start("Arch: ").append(arch).append(" (").append(System.getProperty("os.arch")).append(")\r\n").toString());


        composer.writeText(fp, "\r\n");
        composer.writeText(fp, TextBuilder.start("Kernel: ").append(System.getProperty("os.name")).append(" ").append(System.getProperty("os.version")).append("\r\n").toString());
        composer.writeText(fp, TextBuilder.start("Kernel version: ").append(PathFiles.readFirstLine("/proc/version")).append("\r\n\r\n").toString());

        composer.writeText(fp, "\r\n");
        String[] permissions = new String[0];
        try {
            PackageInfo pi = context2.getPackageManager().getPackageInfo(context2.getPackageName(),PackageManager.GET_PERMISSIONS);
            // requestedPermissions can be null for an app that requests none, which the guard
            // below covers.
            permissions = pi.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the list stays empty, so only this note appears and no permission lines
            // follow.
            composer.writeText(fp, "Fail to get permissions list\r\n");
        }
        if (permissions != null) for (String permission : permissions) {
            composer.writeText(fp, permission + ": " + (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) + "\r\n");
        }

        composer.writeText(fp, "\r\n");
        for (UriPermission pers : context.getContentResolver().getPersistedUriPermissions()) {
            composer.writeText(fp, TextBuilder.start("SAF permission: ").append(pers.getUri()).append("\r\n").toString());
        }

        composer.writeText(fp, "\r\n");
        try {
            fp.close();
        } catch (Exception ignored) {
        }

        // The support files are added once both text files are closed, so their contents are
        // complete when they are attached.
        ViewUtils.getInstance().addSupportFiles(context2, composer, supportDir, this);

        // An active debug session is closed and cleared first, so that its output file is finished
        // before it is zipped.
        if (SharedState.instance != null) {
            Log.w("3c.ui", "Terminating debug process " + SharedState.instance);
            SharedState.instance.close();
            Log.w("3c.ui", "Terminated debug process " + SharedState.instance);
            SharedState.instance = null;
            ListBuilder zipListThread = new ListBuilder(
                    null, false, PathFiles.fromPath(supportDir + "/support/debug.zip"), false, false, null);
            FileItem2 source = PathFiles.fromPath(supportDir + "/support/debug.txt");
            // Only debug.txt goes into debug.zip, and the zip is attached right away even though
            // the archiving runs through the dialog.
            zipListThread.items.add(new ArchiveEntry(null,source));
            DialogChoice.show(context2, zipListThread, this);
            composer.attachments.add(supportDir + "/support/debug.zip");
        }
        updateProgress(70, 60, "Adding app logcat");
        //noinspection SpellCheckingInspection
        new File(PathUtils.join(supportDir, "/support/logcat.txt")).delete();
        new File(PathUtils.join(supportDir, "/support/logcat.txt")).delete();
        // The old log is deleted first so that logcat writes a fresh dump of the current buffer;
        // the run is given a limit of 2000.
        lib3c.runShell(false, "logcat -d -v time -f " + supportDir + "/support/logcat.txt", 2000);
        //noinspection SpellCheckingInspection
        composer.attachments.add(supportDir + "/support/logcat.txt");
    }
}
