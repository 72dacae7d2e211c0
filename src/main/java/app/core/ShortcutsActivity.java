package app.core;

import android.app.Activity;

/**
 * The shortcut list screen; confirming its reset (DispatchListener kind 10) drops the cached
 * shortcut list.
 */
public class ShortcutsActivity extends Activity {
    public static int state;
    public GpuItem[] shortcutCache;
}
