/*
 * Handles a dialog button by mode: mode 0 applies or returns the chosen profile, mode 1 cancels
 * the profile selection, and any other mode starts a reboot task. The profile constructor takes
 * the profile load task with the caller's mode, and the Context constructor fixes mode 2. onClick
 * casts target according to mode, so the mode must match the object supplied.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import lib3c.ui.profiles.at_profile_selection;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
	public final Object target;
	public final int mode;

	public DialogClickListener(at_profile_selection.ProfileLoadTask task, int mode)
	{
		this.mode = mode;
		target = task;
	}
	
	public DialogClickListener(Context context)
	{
		mode = 2;
		target = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.mode) {
			case 0: {
               final at_profile_selection.ProfileLoadTask task = (at_profile_selection.ProfileLoadTask) this.target;
               final at_profile_selection activity = task.activity;
               // which indexes task.profiles. In shortcut mode the result -1 (RESULT_OK) carries
               // the profile's name and its lastUsed value as the id back to the caller instead of
               // applying the profile.
               if (activity.shortcutMode) {
                  Log.v("3c.profiles", "lib3c_shortcut selection " + task.profiles[which].name);
                  final Intent intent = new Intent();
                  intent.putExtra("ccc71.at.profile.name", task.profiles[which].name);
                  intent.putExtra("ccc71.at.profile.id", task.profiles[which].lastUsed);
                  task.activity.setResult(-1, intent);
               }
               else {
                  ProfileActivator.resetProfile(activity.getApplicationContext(), task.profiles[which].lastUsed);
               }
               task.activity.finish();
               break;
			}
			case 1: {
		         final at_profile_selection.ProfileLoadTask task = (at_profile_selection.ProfileLoadTask) this.target;
		         final at_profile_selection activity = task.activity;
		         if (activity.shortcutMode) {
		            // 0 is RESULT_CANCELED, set only in shortcut mode; the activity finishes
		            // either way.
		            activity.setResult(0);
		         }
		         task.activity.finish();
		         break;
			}
			default: {
		         // Reached for mode 2 and any other value other than 0 or 1.
		         final Context context = (Context) this.target;
		         new RebootTask2(null, context, null).execute(new Void[0]);
		      }
		}
	}
}
