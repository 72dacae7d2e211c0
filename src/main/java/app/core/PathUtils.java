// provisional: owned by issue 12
package app.core;

public class PathUtils {
    public static String join(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
