/*
 * Writes the voltage model's settings as a shell script in the background and reports the result
 * on the UI side. The file holds a shebang, a comment line with describe(), then buildScript().
 * saved records success for onPostExecute, which offers to open the file or shows a failure
 * message.
 */
package app.core;

import ccc71.cpu.huawei.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class VoltageSaveTask extends BackgroundTask2 {

	public static final int STATUS_NONE = 0;
	
	public final VoltageTask owner;
	public final String path;
	public boolean saved;

	public VoltageSaveTask(VoltageTask owner,String path) {
    	super(10);
    	this.owner = owner;
		this.path = path;
    }

	@Override
	public Object doInBackground(Object[] params) {
		// write voltage list to filesystem
		VoltageControl store = owner.owner.voltageModel;
		String path_text = path;
		String description = store.describe();
		String script = store.buildScript();
		
		// write voltage config
		BufferedWriter buffer = null;
		File file = new File(path_text);
		// Creates missing parent folders so FileWriter can create the file.
		file.getParentFile().mkdirs();
		boolean result = false;
		try {
			buffer = new BufferedWriter(new FileWriter(file), 256);
			buffer.write("#!/system/bin/sh\n");
			buffer.write("#");
			buffer.write(description);
			buffer.write("\n");
			buffer.write(script);
			buffer.write("\n");
			buffer.close();
			// Cleared after closing so the finally block does not close it again.
			buffer = null;
			result = true;
		} catch (IOException e) {
			// A failed write deletes the partial file.
			file.delete();
		} finally {
			if (buffer != null) {
				try { buffer.close(); } catch(IOException ignored) { }
			}
		}
		saved = result;
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		// post-processing
		if (owner.owner.getActivity() == null) {
			return;
		}
		if (saved) {
			ConfirmDialog dlg = new ConfirmDialog(owner.owner.getActivity(), owner.owner.getString(R.string.text_voltage_saved) + " " + path, new ExplorerLauncher(this,path));
			dlg.setNegativeText(android.R.string.ok);
			dlg.setPositiveText(R.string.activity_explorer);
		} else {
			MessageUtil.showMessage(owner.owner.rootView, R.string.text_voltage_saved_ko, false);
		}
	}
}
