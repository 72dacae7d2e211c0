// provisional: owned by issue 4
package app.core;

import java.io.File;

public class StringUtils2 {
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
