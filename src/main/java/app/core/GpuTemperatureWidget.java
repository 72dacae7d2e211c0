/*
 * Widget data that reads the GPU temperature, in tenths of a degree, from a shared
 * BatteryStatsProvider with metric 3 switched on. The label is formatted through Prefs.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

/**
 * Widget data showing the GPU's temperature; its level maps 20 °C to 100 °C onto 0 to 100, as
 * CpuLoadItem does for the CPU.
 */
public class GpuTemperatureWidget extends WidgetData {
    public BatteryStatsProvider gpuInfo;

    public GpuTemperatureWidget(Context context, NoticeData data) {
        super(context, data);
        gpuInfo = Appender.registry.get(BatteryStatsProvider.class);
        gpuInfo.enableMetric(3);
    }

    @Override
    public int getRows() {
        return gpuInfo.temperature;
    }

    @Override
    public int getColumns() {
        // Example: 650 is 65 °C, and (65 - 20) * 100 / 80 gives 56. Readings below 20 °C give
        // negative levels, and readings above 100 °C give levels over 100.
        return (int) (((gpuInfo.temperature / 10.0f) - 20.0f) * 100.0f / 80.0f);
    }

    @Override
    public String getWidgetName() {
        return Prefs.formatTemperatureRaw(context, gpuInfo.temperature);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Hands the provider taken in the constructor back to the registry.
        Appender.registry.release(gpuInfo);
    }

    @Override
    public int getPreferredHeight(boolean light) {
        return light ? R.drawable.holo_cpu_light : R.drawable.holo_cpu;
    }
}
