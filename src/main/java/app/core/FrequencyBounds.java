package app.core;

import java.util.ArrayList;

/**
 * Frequency table and temperature helpers of CpuManager.
 */
public class FrequencyBounds {
    /**
     * The steps of an ascending table that lie within [min, max]; a zero bound leaves that side
     * open. Example: [200000, 400000, 800000, 1200000] with 300000 and 1000000 gives [400000,
     * 800000].
     */
    public static int[] extendRange(int[] freqSteps, int minFreq, int maxFreq) {
        ArrayList<Integer> steps = new ArrayList<>();
        for (int freq : freqSteps) {
            if ((minFreq == 0 || freq >= minFreq) && (maxFreq == 0 || freq <= maxFreq))
                steps.add(freq);
        }
        int[] result = new int[steps.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = steps.get(i);
        return result;
    }

    /**
     * A sensor reading in tenths of a degree Celsius, whatever unit the sensor gives: millidegrees
     * (45000), hundredths (4500), tenths (450) or whole degrees (45) all give 450.
     */
    public static int toCelsius(int value) {
        if (value >= 10000)
            return value / 100;
        if (value >= 1500)
            return value / 10;
        if (value < 150)
            return value * 10;
        return value;
    }
}
