package ccc71.at.widgets;

/**
 * Names of net-folder types as stored in explorer_nets: "FTP" for type 2, the number otherwise.
 */
public final class EnumNames {
    public static String nameOf(int type) {
        return type == 2 ? "FTP" : String.valueOf(type);
    }
}
