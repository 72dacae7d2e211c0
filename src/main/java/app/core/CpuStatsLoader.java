/*
 * Reads selected CPU values through a CpuManager into public fields. Callers first mark fields
 * with requestField, then call applyTo, which creates the helper on first use and fills only the
 * marked fields; unmarked fields keep their earlier values. For the frequency it also fills the
 * static minimum and maximum held in CpuManager, which every instance shares, and derives a
 * percentage from them.
 */
package app.core;

import android.content.Context;

/**
 * Loads the CPU values that were asked for through {@link #requestField(int)}.
 */
public class CpuStatsLoader extends ConfigAction {
    public int cpuCount;
    public String governor;
    public int onlineCpus;
    public int cores;
    public String freqText;
    public int freqPercent;
    public CpuManager helper;
    public boolean wantCount;
    public boolean wantGovernor;
    public boolean wantOnline;
    public boolean wantCores;
    public boolean wantFreq;

    @Override
    public void applyTo(Context context) {
        // The helper is built once and reused by later applyTo calls.
        if (helper == null) {
            this.helper = new CpuManager(context);
        }

        if (wantCount) {
            cpuCount = helper.getCpuLoad();
        }

        if (wantGovernor) {
            governor = helper.getGovernor();
        }

        if (wantOnline) {
            onlineCpus = helper.getOnlineCpus().size();
        }

        if (wantCores) {
            cores = helper.readTemperature();
        }

        if (wantFreq) {
            freqText = FormatUtils.formatFrequency(helper.readCpuFileValue(0));
            // the frequency range is read only once
            if (CpuManager.cpuMaxFrequency == 0) {
                // A maximum of zero counts as unread, so both are read again.
                CpuManager.cpuMinFrequency = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                CpuManager.cpuMaxFrequency = PathFiles.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            }
            int maxValue = CpuManager.cpuMaxFrequency;
            int minValue = CpuManager.cpuMinFrequency;
            int range = maxValue - minValue;
            // Uses CpuManager.lastSensorReading, not the value formatted above. In integer
            // arithmetic, min 300000, max 2000000 and reading 1150000 give 850000*100/1700000 =
            // 50; equal min and max give 100.
            freqPercent = range != 0 ? ((CpuManager.lastSensorReading - minValue) * 100) / range : 100;
        }
    }

    /**
     * Codes 1 to 5 switch a flag on; any other code does nothing, and no code switches a flag off.
     */
    public void requestField(int field) {
        if (field == 1) {
            wantCount = true;
        } else if (field == 2) {
            wantFreq = true;
        } else if (field == 3) {
            wantOnline = true;
        } else if (field == 4) {
            wantGovernor = true;
        } else if (field == 5) {
            wantCores = true;
        }
    }
}
