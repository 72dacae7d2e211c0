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
     * Splits on every separator, keeping empty pieces: "a++b" gives "a", "", "b".
     */
    public static String[] split(String text, char separator) {
        return text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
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
}
