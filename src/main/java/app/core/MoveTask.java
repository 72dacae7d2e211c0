/*
 * Creates the destination and lists the source folder off the UI thread, then passes the listed
 * entries to a FileManager task labelled with the moving text. When the listing returns null,
 * nothing is started.
 */
package app.core;

import android.app.Activity;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MoveTask extends BackgroundTask2 {
	public final FileItem2 destination;
	public final FileItem2 source;
	public FileItem2[] sources;
	public final Activity activity;
	public ArrayList<FileItem2> pending = new ArrayList<FileItem2>();

	public MoveTask(FileItem2 _destination, FileItem2 _source, Activity _activity) {
		super(10);
		
		destination = _destination;
		source = _source;
		activity = _activity;
	}
	
	@Override
	public Object doInBackground(Object[] params) {
		destination.mkdirs();
		sources = source.listFiles();
		return null;
	}
	
	@Override
	public void onPostExecute(Object nothing) {
		if (sources != null) {
			pending.addAll(Arrays.asList(sources));
			// Clears the shared yes-to-all and no-to-all answers so that choices from an earlier
			// batch don't apply to this one.
			DialogChoice.yesToAll = false;
			DialogChoice.noToAll = false;
			(new FileManager(activity, activity.getString(R.string.text_moving), R.drawable.share, pending, destination, false, null)).execute(new Void[0]);
		}
	}

}
