package app.core;

import android.os.Bundle;

/**
 * Holds a tab's tag, title, fragment class and arguments.
 */
public class TabInfo {
    public String tag;

    public Class<?> fragmentClass;

    public String title;

    public Bundle arguments;

    /**
     * attached and viewHolder are not set by the constructor, so they start as false and null.
     */
    public boolean attached;

    public BaseFragment viewHolder;

    public TabInfo(String tag, String label, Class<?> inst, Bundle bundle) {
        this.tag = tag;
        this.fragmentClass = inst;
        this.arguments = bundle;
        this.title = label;
    }
}
