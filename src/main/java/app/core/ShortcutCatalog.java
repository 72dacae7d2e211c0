package app.core;

import lib3c.ui.lib3c_shortcuts;

/**
 * The built-in shortcut entries, those of the shortcut catalogue.
 */
public class ShortcutCatalog {
    public static final GpuItem[] defaultEntries = new lib3c_shortcuts().getAllShortcuts();
}
