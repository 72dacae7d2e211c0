/*
 * Widget data item backed by a shared CpuStatsLoader, taken from Appender.instance in the
 * constructor and released in finalize. Values are divided by ten and formatted with the scale
 * read from Prefs when the item is built.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CpuLoadItem extends WidgetData {
    public CpuStatsLoader monitor;
    public int            scale;

    public CpuLoadItem(Context context, NoticeData viewConfig) {
        super(context, viewConfig);
        monitor = Appender.instance.get(CpuStatsLoader.class);
        monitor.requestField(5);
        this.scale = Prefs.readScale(this.context);
    }

    @Override
    public int getColumns() {
        // Linear map of cores/10 where 20 gives 0 and 100 gives 100; for example cores 600 gives
        // (60 - 20) * 100 / 80 = 50, truncated to int.
        return (int) (((monitor.cores / 10.0f) - 20.0f) * 100.0f / 80.0f);
    }

    @Override
    public int getRows() {
        return monitor.cores;
    }

    @Override
    public String getWidgetName() {
        return Prefs.formatCpuValue(scale, monitor.cores / 10.0f);
    }

    @Override
    public String formatValue(int value) {
        return Prefs.formatCpuValue(scale, value / 10.0f);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Hands the loader back only when the garbage collector finalizes this item, so the loader
        // stays held until then.
        Appender.instance.release(monitor);
    }

    @Override
    public int getPreferredHeight(boolean h) {
        return (h ? R.drawable.holo_cpu_light : R.drawable.holo_cpu);
    }

    @Override
    public boolean isPreset() {
        return true;
    }
}
