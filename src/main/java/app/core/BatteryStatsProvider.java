/*
 * Fills public reading fields from a GpuControl reader, created on the first applyTo if none was
 * set. enableMetric picks which readings applyTo collects, so it must be called first for any
 * field to change. The source id is looked up once and then kept.
 */
package app.core;

import android.content.Context;

public class BatteryStatsProvider extends ConfigAction {
	public boolean wantLevel;
	public int chargeLevel;
	public boolean wantTime;
	public String timeText;
	public int percent;
	public boolean wantTemperature;
	public int temperature;
	public int sourceId = -1;

	public GpuControl reader;

	public BatteryStatsProvider() {
	}

	@Override
	public void applyTo(Context context) {
		if (reader == null) {
			reader = new GpuControl(context);
		}
		if (wantLevel) {
			chargeLevel = reader.getGpuLoad();
		}
		if (wantTemperature) {
			if (sourceId == -1) {
				sourceId = Prefs.getSourceId(context);
			}
			temperature = reader.getGpuTemperature();
		}
		if (wantTime) {
			int freq = reader.getGpuFrequency();
			timeText = FormatUtils.formatFrequency(freq / 1000);
			// The return value is discarded; the next line reads the reader's cached min and max
			// fields instead.
			reader.getGpuMaxFrequency();
			// Places freq within the cached range as 0 to 100. For example, min 200000, max 600000
			// and freq 400000 give 50. Equal bounds give 0 and avoid dividing by zero.
			this.percent = reader.cachedMaxFrequency != reader.cachedMinFrequency ? (int) (100.0f * (freq - reader.cachedMinFrequency) / (reader.cachedMaxFrequency - reader.cachedMinFrequency)) : 0;
		}
	}

	public void enableMetric(int metric) {
		if (metric == 1) wantLevel = true;
		else if (metric == 2) wantTime = true;
		else if (metric == 3) wantTemperature = true;
	}
}
