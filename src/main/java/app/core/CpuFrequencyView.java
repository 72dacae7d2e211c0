/*
 * Widget data for per-core CPU information: it borrows a shared CpuStatsLoader from
 * Appender.shared on construction, requests field 1 from it, and gives it back when finalized. Its
 * row count is the loader's core count.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

public class CpuFrequencyView extends WidgetData {

    public CpuStatsLoader cpuInfo;
    public CpuFrequencyView(Context context, NoticeData cfg) {
        super(context, cfg);
        cpuInfo = (CpuStatsLoader) Appender.shared.acquire(CpuStatsLoader.class);
        cpuInfo.requestField(1);
    }

    @Override
    public void finalize() throws Throwable {
        // The loader is released only at garbage collection, so it stays acquired for the object's
        // whole lifetime.
        super.finalize();
        Appender.shared.release(cpuInfo);
    }

    @Override
    public int getRows() {
        return cpuInfo.cpuCount;
    }

    @Override
    public int getPreferredHeight(boolean isSmall) {
        return isSmall ? R.drawable.holo_cpu_light : R.drawable.holo_cpu;
    }

    @Override
    public boolean isPreset() {
        return true;
    }

    @Override
    public String getWidgetName() {
        return FormatUtils.formatPercent(cpuInfo.cpuCount);
    }
}
