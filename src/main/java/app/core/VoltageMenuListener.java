/*
 * When clicked, opens a file chooser on the gpu_voltages folder under the data path. When a file
 * is chosen, its voltages are loaded on a background task. The task passes the file's second line
 * to the owner's voltageModel, copies the resulting voltages into the holder, refreshes the owner
 * and removes itself from runningTasks. The post-execute step then shows a success or failure
 * message and updates each bar.
 */
package app.core;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class VoltageMenuListener implements View.OnClickListener {
	public final VoltageTask holder;
	
	public VoltageMenuListener(VoltageTask holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(final View v) {
		DatabaseSpec callback = new DatabaseSpec(13) {
			
			@Override
			public void onSelected(final FileItem2 file2) {
				final String path = file2.getFullPath();
				
				BackgroundTask<Void, Void, Void> bt = new BackgroundTask<Void, Void, Void>(10) {
					public boolean loaded;
					
					@Override
					public Void doInBackground(Void... params) {
						File file = new File(path);
						boolean ok = false;
						if (file.exists()) {
							BufferedReader reader = null;
							try {
								reader = new BufferedReader(new FileReader(file), 512);
								// first line is a header, the second holds the voltages after a leading marker
								reader.readLine();
								String line = reader.readLine();
								ok = true;
								// If the file has only one line, line is null and the resulting
								// exception is caught; the catch resets ok, so this counts as a
								// failed load.
								holder.owner.voltageModel.applySettings(line.substring(1));
							} catch (Exception ex) {
								ok = false;
							} finally {
								if (reader != null) {
									try {
										reader.close();
									} catch (Exception e) {
									}
								}
							}
						}
						loaded = ok;
						// Voltages are read back from the model even when loading failed, so the
						// bars show the model's current state and not the file's contents.
						holder.millivolts = holder.owner.voltageModel.getVoltages();
						holder.owner.refreshParent();
						holder.owner.runningTasks.remove(this);
						return null;
					}
					
					@Override
					public void onPostExecute(Void result) {
						// Returns without a message once the owner has lost its context.
						if (holder.owner.getAppContext() == null)
							return;
						if (loaded)
							MessageUtil.show(holder.owner.rootView, R.string.text_voltage_loaded,false);
						else
							MessageUtil.show(holder.owner.rootView, R.string.text_voltage_loaded_ko,false);							
						// Bars are updated only while the activity remains. holder.count must not
						// exceed the length of bars or of millivolts.
						if (!holder.owner.isActivityGone()) {
							for (int index = 0; index < holder.count; index++)
								holder.bars[index].setMV(holder.millivolts[index]);
						}
					}
				};

				bt.execute();
				holder.owner.runningTasks.put(bt, new Exception());
			}
		};
		
		FragmentActivity ctx = holder.owner.getActivity();
		// Without an activity the chooser cannot be built, so the click does nothing.
		if (ctx == null)
			return;
		FileChooserDialog dialog = new FileChooserDialog(ctx, holder.owner.getString(R.string.text_voltage_select), 
				Prefs.getDataPath(ctx) + "/gpu_voltages/", false, callback);
		dialog.setCanSelect(false);
		dialog.show();
	}
}
