/*
 * Takes the file picked in the load dialog and starts a LoadVoltageTask for it, holding the
 * listener and manager that the task reads from.
 */
package app.core;

import android.util.Log;

public class VoltageFileSelector extends DatabaseSpec {
    public final LoadClickListener listener;
    public final CpuManager manager;

    public VoltageFileSelector(LoadClickListener listener, CpuManager manager) {
        super(13);
        this.listener = listener;
        this.manager = manager;
    }

    public void onSelected(FileItem2 item) {
        String file = item.getPath();
        Log.d("3c.app.cpu", "Loading voltage from "+file);

        LoadVoltageTask task = new LoadVoltageTask(this, file);
        task.execute();
        // The task is keyed with a fresh Exception, which records the stack at this call.
        listener.fragment.runningTasks.put(task, new Exception());
    }
}
