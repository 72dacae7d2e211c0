/*
 * Checks in the background whether the script directory exists, sets ProfileApplier.profileLoaded
 * when it does, and always marks the profile as applied. Afterwards it reports the loaded flag to
 * the optional callback.
 */
package app.core;

import java.io.File;

@SuppressWarnings("ALL")
public class FileCheckTask extends BackgroundTask<Void, Void, Void> {
	public final BooleanCallbackBase callback;

	public FileCheckTask(BooleanCallbackBase callback) {
		super(10);
		this.callback = callback;
	}

	@Override
	public Void doInBackground(Void... arg0) {
		// check if the script directory exists
		File profileDir = new File(ConfigBase.getScriptDir());
		if (profileDir.exists()) ProfileApplier.profileLoaded = true;

		ProfileApplier.profileApplied = true;

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		if (callback != null)
			callback.onStateChanged(ProfileApplier.profileLoaded);
	}
}
