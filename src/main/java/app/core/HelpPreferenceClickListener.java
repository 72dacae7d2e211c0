/*
 * Handles taps on two help preferences, choosing the behaviour from the action code fixed at
 * construction. Code 0 opens the versioning screen without the donate option, and any other code
 * builds and emails a support report.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Bound to one preference, so each help entry needs its own listener instance.
 */
public final class HelpPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    public final int action;
    public final lib3c_help_fragment fragment;

    public HelpPreferenceClickListener(lib3c_help_fragment lib3c_help_fragment, int action) {
            this.action = action;
            fragment = lib3c_help_fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        switch (action)
        {
            case 0:
            {
                // The new-task flag lets the versioning activity start even if the fragment's
                // activity is finishing.
                Intent intent = new Intent(fragment.getActivity(), lib3c_versioning.class);
                intent.putExtra("show_donate", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
                // Returning false tells the preference framework the click was not consumed.
                return false;
            }
            // Every code other than 0 falls here, so an unknown action still sends a support
            // report.
            case 1:
            default:
            {
                Context activity = fragment.getActivity();
                // The activity serves as both the progress owner and the report context, and the
                // null extra title gives a subject of just the device model.
                new SupportReportTask(activity, activity.getString(R.string.text_preparing), R.drawable.sms, activity, null)
                        .execute(new Void[0]);
                return false;
            }
        }
    }
}
