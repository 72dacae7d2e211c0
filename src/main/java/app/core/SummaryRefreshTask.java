/*
 * The background step creates the CPU and GPU helpers only when they are missing, but it replaces
 * the owner's adapter on every run.
 */
package app.core;

import java.util.Timer;

/**
 * Starts the summary's refresh: makes its readers once, then runs SleepStatsTimerTask every second
 * until the summary is hidden.
 */
public class SummaryRefreshTask extends BackgroundTask2<Void, Void, Void> {
    public final CpuSummaryFragment owner;

    public SummaryRefreshTask(CpuSummaryFragment owner) {
        super(10);
        this.owner = owner;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (owner.cpuHelper == null)
            owner.cpuHelper = new CpuManager(owner.getAppContext());
        if (owner.gpuHelper == null)
            owner.gpuHelper = new GpuControl(owner.getAppContext());
        owner.adapter = new BootTimeInfo();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The null check keeps a second run from starting a second timer; a delay of 0 makes the
        // first tick immediate.
        if (owner.refreshTimer == null && !owner.shouldStopRefresh()) {
            owner.refreshTimer = new Timer();
            owner.refreshTimer.schedule(new SleepStatsTimerTask(owner), 0, 1000);
        }
    }
}
