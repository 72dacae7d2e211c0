package app.core;

/**
 * Work handed to the UI thread: the CPU tab's refresh, the summary's new readings (value: the
 * average core frequency), the tabs' first showing of their fragment, or the ads put back after a
 * configuration change.
 */
public class ActivityRunnable implements Runnable {
    public final Object owner;
    public final long value;

    public ActivityRunnable(CpuController owner) {
        this.owner = owner;
        this.value = 0;
    }

    public ActivityRunnable(CpuSummaryFragment owner, long value) {
        this.owner = owner;
        this.value = value;
    }

    public ActivityRunnable(TabbedActivity owner) {
        this.owner = owner;
        this.value = 0;
    }

    public ActivityRunnable(BaseActivity owner) {
        this.owner = owner;
        this.value = 0;
    }

    @Override
    public void run() {
        if (owner instanceof TabbedActivity) {
            ((TabbedActivity) owner).resumeCurrentFragment();
        } else if (owner instanceof BaseActivity) {
            if (!((BaseActivity) owner).isFinishing())
                AdsHelper.initAds((BaseActivity) owner);
        } else if (owner instanceof CpuController) {
            ((CpuController) owner).refreshCpuState();
        } else if (owner instanceof CpuSummaryFragment) {
            CpuSummaryFragment summary = (CpuSummaryFragment) owner;
            if (summary.isActivityGone())
                return;
            summary.upTimeView.setText(FormatUtils.formatDuration(summary.adapter.getUptime() / 1000L));
            summary.cpuLoadView.setText(FormatUtils.formatPercent(summary.cpuLoadValue));
            // tenths of a degree
            summary.cpuTempView.setText(Prefs.formatTemperature(summary.getAppContext(), summary.cpuTempValue / 10.0f));
            summary.cpuFreqView.setText(FormatUtils.formatFrequency((int) value));
            summary.gpuLoadView.setText(FormatUtils.formatPercent(summary.gpuLoadValue));
            summary.gpuFreqView.setText(FormatUtils.formatFrequency(summary.gpuFreqValue / 1000));
        }
    }
}
