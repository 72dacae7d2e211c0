/*
 * Shows the privacy policy layout and acts on its three controls. Declining finishes the
 * activities the controller tracks and exits the process. Accepting sets show_privacy_policy to
 * false and finishes the host activity. Tapping the policy text opens the policy URL.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import lib3c.ui.activities.lib3c_activity_control;

public class PrivacyPolicyFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_prev) {
			/* not accepted, quit app */
			if (lib3c_activity_control.controller != null) {
				Log.w("3c.ui", "Finishing " + lib3c_activity_control.controller.unfinishedActivities.size() + " unfinished activities from a total of " + lib3c_activity_control.controller.activities.size() + " activities");
				// Unfinished activities are finished first, then the full list; null entries and
				// ones already finishing are skipped, and both lists are cleared afterwards.
				for (int i = 0, n = lib3c_activity_control.controller.unfinishedActivities.size(); i < n; i++) {
					final Activity activity = lib3c_activity_control.controller.unfinishedActivities.get(i);
					if (activity == null || activity.isFinishing())
						continue;
					activity.finish();
				}
				for (int i = 0, n = lib3c_activity_control.controller.activities.size(); i < n; i++) {
					final Activity activity = lib3c_activity_control.controller.activities.get(i);
					if (activity == null || activity.isFinishing())
						continue;
					activity.finish();
				}
				lib3c_activity_control.controller.unfinishedActivities.clear();
				lib3c_activity_control.controller.activities.clear();
			}
			// Runs even when no controller exists, so declining always ends the process.
			System.exit(0);
		} else if (id == R.id.button_next) {
			/* accepted */
			Prefs.putBoolean("show_privacy_policy", false);
			// close the privacy policy screen
			getActivity().finish();
		} else if (id == R.id.tv_privacy_policy) {
			/* open the link to the web */
			ViewUtils.openUrl(getHostActivity(), getString(R.string.policy_url));
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lookups below read rootView, so inflateLayout comes first.
		inflateLayout(inflater, container, R.layout.privacy_policy);
		
		rootView.findViewById(R.id.button_prev).setOnClickListener(this);
		rootView.findViewById(R.id.button_next).setOnClickListener(this);
		rootView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);

		return rootView;
	}
}
