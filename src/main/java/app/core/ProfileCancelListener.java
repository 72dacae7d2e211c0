/*
 * Closes the profile selection activity when its dialog is cancelled.
 */
package app.core;

import android.content.DialogInterface;

import lib3c.ui.profiles.at_profile_selection;

public final class ProfileCancelListener implements DialogInterface.OnCancelListener {
    public final at_profile_selection.ProfileTask owner;

    @Override
    public final void onCancel(DialogInterface dialog) {
        at_profile_selection outer = owner.outer;
        // Only an activity started for a result reports result code 0, Activity.RESULT_CANCELED,
        // before finishing.
        if (outer.forResult) outer.setResult(0);
        owner.outer.finish();
    }

    public ProfileCancelListener(at_profile_selection.ProfileTask owner) {
        this.owner = owner;
    }
}
