package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import lib3c.profiles.lib3c_profile_service;

/**
 * Utility class for profile activation and state management.
 */
public class ProfileActivator {
    /**
     * Saves the ID of the profile being watched.
     */
    public static void saveWatchedProfileId(long profileId) {
        Log.d("3c.profiles", "Save profile " + profileId);
        SharedPreferences.Editor editor = Prefs.getEditor();
        ((DatabasePreferencesEditor) editor).putLong("prefskey.watch.profile.id", profileId);
        Prefs.apply(editor);
    }

    /**
     * Activates the profile with the specified ID.
     */
    public static void activateProfile(Context context, long profileId, boolean resetState, boolean saveState) {
        // -1 means no profile; no intent is sent.
        if (profileId != -1) {
            Log.d("3c.profiles", "Activating profile " + profileId);

            Intent intent = new Intent();
            // point to the service
            intent.setClass(context, lib3c_profile_service.class);
            intent.putExtra("ccc71.at.profile.id", profileId);
            // resetState is sent as profile.boot and saveState as profile.reset.
            intent.putExtra("profile.boot", resetState);
            intent.putExtra("profile.reset", saveState);

            // run the intent
            StringUtils2.startServiceCompat(context, intent);
        }
    }

    /**
     * Activates the profile with the reset flag set.
     */
    public static void resetProfile(Context context, long profileId) {
        // Passes true as saveState, which travels as the profile.reset extra.
        activateProfile(context, profileId, false, true);
    }
}
