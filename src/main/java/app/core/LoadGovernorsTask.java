/*
 * Loads the governor settings for owner.path off the main thread and then lists them in the
 * fragment. doInBackground prefers settings saved in CpuPrefs and applies them through
 * GovernorManager. When none are saved, it reads the current values instead, storing the result in
 * the fragment's governor_settings either way. onPostExecute hides the progress indicator and
 * shows that list through an adapter, unless the activity is gone.
 */
package app.core;

import android.view.View;
import android.widget.ListView;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

public class LoadGovernorsTask extends BackgroundTask2 {		
		public final SettingsTaskHolder owner;
		public ArrayList governorList;

		public LoadGovernorsTask(SettingsTaskHolder owner) {
			super(10);
			this.owner = owner;
		}

		@Override
		public Object doInBackground(Object... params) {
			GovernorManager governorManager = new GovernorManager(owner.fragment.getAppContext());
			// Sets both the field and the fragment in one assignment; a null result is replaced
			// just below.
			governorList = owner.fragment.governor_settings = CpuPrefs.loadGovernors(owner.path);
			if (governorList == null) {
				governorList = governorManager.readGovernorValues(owner.path);
				owner.fragment.governor_settings = governorList;
			}
			else {
				governorManager.applyValues(owner.path, governorList);
			}
			return null;
		}
		
		@Override
		public void onPostExecute(Object result) {
			// Skips all view work once the activity has gone, so no views are touched after
			// teardown.
			if (owner.fragment.isActivityGone()) {
				return;
			}
			owner.fragment.rootView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
			
			ListView list = (ListView) owner.fragment.rootView.findViewById(R.id.governor_settings);
			list.setAdapter(new GovernorSettingsFragment.GovernorAdapter((GovernorSettingsFragment) owner.fragment, governorList));
		}
	}
