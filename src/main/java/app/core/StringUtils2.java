package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static helpers shared by every screen: splitting and parsing, array comparison, SDK level
 * checks, binaries, assets and services.
 */
public class StringUtils2 {
    /**
     * A download's progress receiver; DownloadTask reports through it.
     */
    public interface ProgressCallback {
        void onProgress(int percent);

        /** The downloaded file's path, or null when the download failed. */
        void onDownloaded(String path);
    }

    /**
     * @return the full path of an executable binary, looked up in Android's folders then in PATH,
     * or null.
     */
    public static String findBinary(String name) {
        String path = "/system/bin:/system/xbin:/sbin:/su/bin:/vendor/bin:" + System.getenv("PATH");
        for (String dir : path.split(":")) {
            File file = new File(dir, name);
            if (file.canExecute()) return file.getPath();
        }
        return null;
    }

    /**
     * The command to start a binary: its full path when found, else its bare name for the shell.
     */
    public static String getCommand(String name) {
        String path = findBinary(name);
        return path != null ? path : name;
    }

    /**
     * Quotes a path for a shell command line: 'it''s' stays one argument.
     */
    public static String quote(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Splits at each delimiter, keeping empty pieces: "a||b" gives "a", "", "b".
     */
    public static String[] split(String text, char delimiter) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = text.indexOf(delimiter); i != -1; i = text.indexOf(delimiter, start)) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] splitString(String text, char delimiter) {
        return split(text, delimiter);
    }

    /**
     * @return the number, or defValue when text is null or not a number.
     */
    public static int parseIntOrDefault(String text, int defValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseIntOr(String text, int defValue) {
        return parseIntOrDefault(text, defValue);
    }

    public static int toInt(String text, int defValue) {
        return parseIntOrDefault(text, defValue);
    }

    public static long parseLong(String text, long defValue) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean isApiAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isSdkAtLeast(int level) {
        return isApiAtLeast(level);
    }

    public static boolean hasApiLevel(int level) {
        return isApiAtLeast(level);
    }

    /**
     * @return first's items followed by second's.
     */
    public static String[] concat(String[] first, String[] second) {
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static boolean arraysEqual(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean arrayEquals(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean sameValues(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * True when the arrays differ in length or in an entry. A null array or entry stands for a
     * value that is not set: it differs from a set one only when nullsDiffer is true.
     */
    public static boolean stringArraysDiffer(Object[] a, Object[] b, boolean nullsDiffer) {
        if (a == null || b == null)
            return nullsDiffer && a != b;
        if (a.length != b.length)
            return true;
        for (int i = 0; i < a.length; i++) {
            if (a[i] == null || b[i] == null) {
                if (nullsDiffer && a[i] != b[i]) return true;
            } else if (!a[i].equals(b[i]))
                return true;
        }
        return false;
    }

    public static boolean compareArrays(String[] a, String[] b, boolean nullsDiffer) {
        return stringArraysDiffer(a, b, nullsDiffer);
    }

    public static boolean integerArraysDiffer(Integer[] a, Integer[] b) {
        return stringArraysDiffer(a, b, false);
    }

    /**
     * Copies an asset of the app to a file, replacing it.
     *
     * @return false when the asset cannot be read or the file written.
     */
    public static boolean extractAsset(Context context, String asset, String path) {
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return true;
        } catch (Exception e) {
            Log.e("3c.utils", "Failed to extract asset " + asset + " to " + path, e);
            return false;
        }
    }

    /**
     * Logs an intent handed back by another component: its action, data and every extra.
     */
    public static void processIntent(Intent intent) {
        if (intent == null)
            return;
        Log.d("3c.utils", "Intent " + intent.getAction() + " data " + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null)
            for (String key : extras.keySet())
                Log.d("3c.utils", " extra " + key + " = " + extras.get(key));
    }

    /**
     * Starts a service; where the system refuses a background start (API 26+), starts it as a
     * foreground service instead.
     */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                throw e;
        }
    }

    public static void startServiceCompat(Context context, Intent intent) {
        startService(context, intent);
    }
}
