// provisional: owned by issue 4
package app.core;

import java.io.File;

public class StringUtils2 {
    public static String[] concat(String[] first, String[] second) {
        String[] result = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static boolean isApiAtLeast(int api) {
        return android.os.Build.VERSION.SDK_INT >= api;
    }

    public static boolean isSdkAtLeast(int api) {
        return isApiAtLeast(api);
    }

    public static boolean hasApiLevel(int api) {
        return isApiAtLeast(api);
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
     * Splits at each delimiter, keeping empty pieces: "a||b" gives "a", "", "b".
     */
    public static String[] split(String text, char delimiter) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        for (int i = text.indexOf(delimiter); i != -1; i = text.indexOf(delimiter, start)) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static int parseIntOrDefault(String text, int defValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
