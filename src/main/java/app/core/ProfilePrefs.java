/*
 * Stores the current profile id in the app preferences under one key. Reading returns -1 when
 * nothing has been saved. Writing goes through Prefs.commit.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Log;

public class ProfilePrefs {
    public static long getCurrentProfileId() {
        long profile = Prefs.getPrefs().getLong("prefskey.profile.id", -1L);
        Log.w("3c.profiles", "Current profile: " + profile);
        return profile;
    }

    public static void setCurrentProfileId(long profile) {
        Log.w("3c.profiles", "Current profile set to: " + profile);

        SharedPreferences.Editor editor = Prefs.getEditor();
        editor.putLong("prefskey.profile.id", profile);
        Prefs.commit(editor);
    }
}
