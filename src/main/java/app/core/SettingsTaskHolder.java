package app.core;

/**
 * The governor page that a drop-down selection reloads: the tunables screen and the governor
 * whose tunables it shows.
 */
public class SettingsTaskHolder {
    public final GovernorSettingsFragment fragment;
    public String path;

    public SettingsTaskHolder(GovernorSettingsFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }
}
