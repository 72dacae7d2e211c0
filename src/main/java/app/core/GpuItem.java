package app.core;

/**
 * One entry of the shortcut catalogue, also shown as a row of the navigation drawer. An entry with
 * drawer set starts a drawer group; the entries after it, up to the next such entry, are its
 * children. targetId is the shortcut id that Navigation opens; -1 marks a heading.
 */
public class GpuItem {
    public final boolean drawer;
    public final int targetId;
    /**
     * The screen opened, or, for another app, its "package/class" component in name.
     */
    public final Class<?> activityClass;
    public final String name;
    public final int icon;
    /**
     * With extraValue, the extra key the screen reads (such as the tab id); without it, the intent
     * action.
     */
    public final String extraKey;
    public final String extraValue;
    public final int requires;
    public final int shortLabel;
    public final int label;
    public final int darkIcon;
    public final int lightIcon;
    /**
     * Label given as text, for entries without a label resource.
     */
    public final String title;

    public GpuItem(boolean drawer, int id, String component) {
        this(drawer, id, component, 0, null, null);
    }

    public GpuItem(boolean drawer, int id, String component, int icon, String title, String extraValue) {
        this.drawer = drawer;
        this.targetId = id;
        this.activityClass = null;
        this.name = component;
        this.icon = icon;
        this.title = title;
        this.extraKey = null;
        this.extraValue = extraValue;
        this.requires = 0;
        this.shortLabel = 0;
        this.label = 0;
        this.darkIcon = 0;
        this.lightIcon = 0;
    }

    public GpuItem(boolean drawer, int id, Class<?> activityClass, int icon, String extraKey, String extraValue, int requires, int shortLabel, int label, int darkIcon, int lightIcon) {
        this.drawer = drawer;
        this.targetId = id;
        this.activityClass = activityClass;
        this.name = activityClass != null ? activityClass.getName() : null;
        this.icon = icon;
        this.title = null;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
        this.requires = requires;
        this.shortLabel = shortLabel;
        this.label = label;
        this.darkIcon = darkIcon;
        this.lightIcon = lightIcon;
    }
}
