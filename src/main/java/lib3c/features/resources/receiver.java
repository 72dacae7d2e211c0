package lib3c.features.resources;

import android.content.Context;
import android.content.Intent;

import app.core.FormatUtils;
import app.core.Prefs;

import ccc71.cpu.huawei.R;

import lib3c.features.resources.data.icons_notification_data;

/**
 * The status-bar icon of the app's own features. A feature is named after the value it shows,
 * as StatusNotifyTask puts it in the intent: "cpu_load", "cpu_freq", "cpu_temp", "gpu_load",
 * "gpu_freq" or "gpu_temp"; loads are percents, frequencies kHz and temperatures degrees.
 */
public class receiver extends feature_icons_notification {
    /**
     * The maximum frequency sent with the current value, 100 % of a frequency's level
     */
    public int maxFrequency;

    @Override
    public void prepareData(Context context, Intent intent, icons_notification_data icon_data, boolean background) {
        current.first = intent.getIntExtra(icon_data.feature, 0);
        maxFrequency = intent.getIntExtra(icon_data.feature.substring(0, 4) + "max_freq", 0);
    }

    @Override
    public int computeLevel(Context context, int sample, boolean min) {
        if (config != null && config.feature.endsWith("_freq"))
            sample = maxFrequency > 0 ? (int) (sample * 100L / maxFrequency) : 0;
        return Math.max(0, Math.min(100, sample));
    }

    @Override
    public int getSampleCount(Context context) {
        return samples.size();
    }

    @Override
    public String formatValue(Context context, int value) {
        String feature = config != null ? config.feature : "";
        if (feature.endsWith("_freq"))
            return FormatUtils.formatFrequency(value);
        if (feature.endsWith("_temp"))
            return Prefs.formatTemperature(context, value);
        return FormatUtils.formatPercent(value);
    }

    @Override
    public int getIconState(Context context) {
        return computeLevel(context, current.first, false);
    }

    @Override
    public int getIconResource(Context context, int state, boolean light) {
        return config != null && config.feature.startsWith("gpu") ? R.drawable.shortcut_gpu : R.drawable.shortcut_cpu;
    }
}
