/*
 * Background task that creates the owner's CpuManager if it is missing, stores the maximum CPU
 * count in the owner and logs it, then starts the owner's one-second GraphUpdateTask timer.
 */
package app.core;

import java.util.Timer;

public class MaxCoresTask extends BackgroundTask2 {
	public final CpuGpuSummaryFragment owner;
	
	public MaxCoresTask(CpuGpuSummaryFragment owner) {
		super(10);
		this.owner = owner;
	}
	
	@Override
    public Object doInBackground(Object[] params)
    {
		if (owner.cpuInfo == null)
			owner.cpuInfo = new CpuManager(owner.getAppContext());
		owner.maxCores = owner.cpuInfo.getMaxCpuCount();
		DebugLog.log(TextBuilder.create("grid view max cores "), owner.maxCores, "example.app.cpu");
		return null;	
    }


	@Override
    public void onPostExecute(Object result)
    {
		// Starts the timer only if none is running, so repeated runs do not stack timers.
		if (owner.refreshTimer == null) {
			owner.refreshTimer = new Timer();
			owner.refreshTimer.schedule(new GraphUpdateTask(owner), 0, 1000);	
		}
    }
}
