/*
 * Supplies widget data from a shared BatteryStatsProvider taken from Appender.registry. The
 * constructor fetches the provider and enables metric 1. getRows and getWidgetName both read its
 * chargeLevel, and finalize returns the provider to the registry.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

public class CpuCountPreference extends WidgetData {
	public BatteryStatsProvider cpuInfo;

	public CpuCountPreference(Context context, NoticeData wd) {
		super(context, wd);

		cpuInfo = Appender.registry.get(BatteryStatsProvider.class);
		cpuInfo.enableMetric(1);
	}

	@Override
	public int getRows() {
		return cpuInfo.chargeLevel;
	}

	@Override
	public String getWidgetName() {
		return FormatUtils.formatPercent(cpuInfo.chargeLevel);
	}

	@Override
    public void finalize() throws Throwable {
        super.finalize();
        Appender.registry.release(cpuInfo);
    }
	
	@Override
	public int getPreferredHeight(boolean tablet) {
		// Returns a drawable resource id rather than a pixel height, choosing the light variant
		// when tablet is true.
		return tablet ? R.drawable.holo_cpu_light : R.drawable.holo_cpu;
	}

	@Override
	public boolean isPreset() {
		return true;
	}
}
