package app.core;

/**
 * Utility for parsing preference strings.
 */
public class PrefUtils {
    /**
     * Splits a preference string into elements delimited by pipe character.
     */
    public static String[] splitPrefList(String key) {
        // A null key or an empty stored value both give an empty array, never null.
        if (key == null) {
            return new String[0];
        }
        String prefs = Prefs.getPrefs().getString(key, "", false);
        if (prefs.length() == 0) {
            return new String[0];
        }
        return StringUtils2.split(prefs, '|');
    }
}
