// provisional: owned by issue 3
package app.core;

public class AppPaths {
    public static boolean isApiAtLeast(int api) {
        return StringUtils2.isApiAtLeast(api);
    }
}
