package app.core;

/**
 * A group row of the navigation drawer, kept as the row's tag. navigationId is the shortcut id
 * opened by a click, -1 for none; a header expands to show its children.
 */
public class NavItem {
    /**
     * Stored in PREFS.NAV.BAR.HIDDEN.ITEMS when the row is hidden.
     */
    public String key;
    /**
     * -1 for a row that cannot be hidden.
     */
    public int id;
    public int navigationId = -1;
    public boolean header;
    public boolean expanded;
    public String label;
    public String name;
    /**
     * The app that the row opens, for rows that open another app.
     */
    public String packageName;
}
