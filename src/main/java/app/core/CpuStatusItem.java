/*
 * Widget data item that shows CPU frequency text from a shared stats loader, which it borrows for
 * its lifetime.
 */
package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

public class CpuStatusItem extends WidgetData {
    public CpuStatsLoader sensor;

    public CpuStatusItem(Context ctx, NoticeData data) {
        super(ctx, data);
        // The loader comes from a shared pool and is asked for field 2. The matching release
        // happens in finalize, so the loader stays held until this object is collected.
        sensor = (CpuStatsLoader) Appender.shared.acquire(CpuStatsLoader.class);
        sensor.requestField(2);
    }

    @Override
    public String getWidgetName() {
        // The name text is read fresh from the loader on each call.
        return sensor.freqText;
    }

    @Override
    public int getPreferredHeight(boolean vertical) {
        return vertical ? R.drawable.holo_cpu_light : R.drawable.holo_cpu;
    }

    @Override
    public int getRows() {
        return sensor.freqPercent;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Appender.shared.release(sensor);
    }
}
