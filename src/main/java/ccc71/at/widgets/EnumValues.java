package ccc71.at.widgets;

/**
 * Reads back a net-folder type name written by EnumNames; an unknown name throws
 * IllegalArgumentException.
 */
public final class EnumValues {
    public static int netFolderTypeValueOf(String name) {
        return "FTP".equals(name) ? 2 : Integer.parseInt(name);
    }
}
