/*
 * Widget gauge that shows how many CPU cores are online. It uses a CpuStatsLoader shared through
 * Appender.registry, which is taken and asked for field 3 in the constructor and released in
 * finalize.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

import java.util.Objects;

public class CpuLoadGauge extends WidgetData {
    public CpuStatsLoader mCpuStats;

    public CpuLoadGauge(Context context, NoticeData data) {
        super(context, data);
        this.mCpuStats = (CpuStatsLoader) Appender.registry.get(CpuStatsLoader.class);
        Objects.requireNonNull(this.mCpuStats);
        this.mCpuStats.requestField(3);
    }

    @Override
    public int getPreferredHeight(boolean drawerEnabled) {
        return drawerEnabled ? R.drawable.holo_cpu_light : R.drawable.holo_cpu;
    }

    @Override
    public String getWidgetName() {
        return String.valueOf(this.mCpuStats.onlineCpus);
    }

    @Override
    public int getRows() {
        int cpuCount = CpuManager.cpuCount;
        if (cpuCount != 0) {
            // Online cores as a whole percentage of all cores: 3 online of 8 gives 300/8 = 37.
            // When cpuCount is 0 the division is skipped and 100 is returned.
            return this.mCpuStats.onlineCpus * 100 / cpuCount;
        }
        return 100;
    }

    @Override
    public String formatValue(int value) {
        // Turns a percentage back into a core count with integer division: 37 with 8 cores gives
        // 296/100 = 2.
        return String.valueOf((CpuManager.cpuCount * value) / 100);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Appender.registry.release(this.mCpuStats);
    }
}
