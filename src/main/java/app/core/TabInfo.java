package app.core;

import android.os.Bundle;

/**
 * Holds a tab's tag, title, fragment class and arguments.
 */
public class TabInfo {
    public String tag;

    public Class<?> fragmentClass;

    public String title;

    public Bundle args;

    /**
     * attached, fragment and hidden are not set by the constructor, so they start as false, null
     * and false.
     */
    public boolean attached;

    public SearchFragment fragment;

    public boolean hidden;

    public TabInfo(String tag, String label, Class<?> inst, Bundle bundle) {
        this.tag = tag;
        this.fragmentClass = inst;
        this.args = bundle;
        this.title = label;
    }
}
