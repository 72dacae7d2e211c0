package app.core;

import android.content.Context;

import ccc71.cpu.huawei.R;

import java.util.Objects;

/**
 * Widget data showing the current CPU governor with a CPU icon.
 */
public class CpuIconView extends WidgetData {
    public CpuStatsLoader tracker;

    /**
     * Constructor.
     *
     * @param context The context to use.
     * @param callback The notice data passed to the base widget data.
     */
    public CpuIconView(Context context, NoticeData callback) {
        super(context, callback);

        // instantiate tracker
        tracker = (CpuStatsLoader) Appender.instance.acquire(CpuStatsLoader.class);
        // Acquire and release are paired; the tracker is released in finalize.
        Objects.requireNonNull(tracker);
        tracker.requestField(4);
    }

    /**
     * Get the tracker's governor
     *
     * @return string that describes the current governor status
     */
    @Override
    public String getWidgetName() {
        return tracker.governor;
    }

    /**
     * Release the tracker at end of life.
     */
    @Override
    public void finalize() throws Throwable {
        // Release comes after super.finalize and is skipped if that call throws.
        super.finalize();
        // release tracker
        Appender.instance.release(tracker);
    }

    @Override
    public int getPreferredHeight(boolean useTransparent) {
        // This returns a drawable resource, not a height: the light icon when useTransparent is
        // true.
        return useTransparent ? R.drawable.holo_cpu_light: R.drawable.holo_cpu;
    }
}
