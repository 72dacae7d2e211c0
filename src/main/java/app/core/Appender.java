package app.core;

/**
 * The app's one registry of shared widget data sources (under the names its callers use), and two
 * text helpers.
 */
public final class Appender {
    public static final DataSourceRegistry registry = new DataSourceRegistry();
    public static final DataSourceRegistry shared = registry;
    public static final DataSourceRegistry instance = registry;

    /**
     * Appends a value and the pieces after it: 5, " > ", path gives "5 > path".
     */
    public static void appendValue(StringBuilder sb, int value, String a, String b) {
        sb.append(value).append(a).append(b);
    }

    /**
     * "cpu", "|", "gpu" gives "cpu|gpu".
     */
    public static String join(String first, String separator, String last) {
        return first + separator + last;
    }
}
