/*
 * Widget data that reads a shared BatteryStatsProvider taken from Appender.registry, switches its
 * metric 2 on, and gives the provider back to the registry when the object is finalized.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

/**
 * Widget data showing the GPU's current frequency; its level is the frequency's place between the
 * GPU's limits.
 */
public class GpuFrequencyWidget extends WidgetData {
    public BatteryStatsProvider gpuInfo;

    public GpuFrequencyWidget(Context context, NoticeData data) {
        super(context, data);
        // The provider obtained here must be handed back through release, which finalize does.
        gpuInfo = Appender.registry.get(BatteryStatsProvider.class);
        gpuInfo.enableMetric(2);
    }

    @Override
    public int getRows() {
        // The provider's percent field serves as this value.
        return gpuInfo.percent;
    }

    @Override
    public String getWidgetName() {
        return gpuInfo.timeText;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Appender.registry.release(gpuInfo);
    }

    @Override
    public int getPreferredHeight(boolean light) {
        return light ? R.drawable.holo_cpu_light : R.drawable.holo_cpu;
    }
}
