/*
 * Contract for profile handling: saving live settings into a profile, applying or post-applying a
 * profile, posting one by id and package, and handling delayed intents.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public interface ProfileHandler {
    Profile saveLiveProfile(Context context, Profile profile);

    void applyProfile(Context context, Profile profile, long id, boolean byPackage);

    void postProfile(Context context, long id, String packageName);

    void delayedAction(Context context, Intent intent);

    void postApplyProfile(Context context, Profile profile);
}
