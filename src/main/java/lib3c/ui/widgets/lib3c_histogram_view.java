/*
 * Horizontal stacked bar of the time spent in each state. setGPUTimes and setSingleTimes turn raw
 * counters into one value and one colour per segment, subtracting a saved baseline. setValues
 * stores them and redraws. onDraw splits the width in proportion to the values, so the segments
 * fill the whole bar whenever any value is positive.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Horizontal stacked bar: one segment per state, as wide as the time spent in it.
 */
public class lib3c_histogram_view extends View {
    /**
     * Two palettes of the same length, indexed the same way; getColor wraps the index, so the
     * ninth state reuses the first colour.
     */
    public static final int[] LIGHT_COLORS = {0xff1565c0, 0xff2e7d32, 0xffef6c00, 0xffc62828, 0xff6a1b9a, 0xff00838f, 0xff9e9d24, 0xff4e342e};
    public static final int[] DARK_COLORS = {0xff64b5f6, 0xff81c784, 0xffffb74d, 0xffe57373, 0xffba68c8, 0xff4dd0e1, 0xffdce775, 0xffa1887f};

    public long[] times = new long[0];
    public int[] colors = new int[0];
    public final Paint paint = new Paint();

    public lib3c_histogram_view(Context context) {
        this(context, null);
    }

    public lib3c_histogram_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (16 * getResources().getDisplayMetrics().density));
    }

    public static int getColor(int index, boolean light) {
        int[] palette = light ? LIGHT_COLORS : DARK_COLORS;
        return palette[index % palette.length];
    }

    public static int getFrequencyColor(int index, boolean light) {
        return getColor(index, light);
    }

    /**
     * times[0] is the time offline, times[i] the time at the i-th frequency; saved times, when
     * given, are subtracted.
     */
    public void setGPUTimes(long[] times, long[] saved) {
        long[] values = new long[times.length];
        int[] segmentColors = new int[times.length];
        for (int i = 0; i < times.length; i++) {
            // Current minus saved for each slot, and slots beyond the saved array keep their full
            // time: times {10, 50} with saved {4} give {6, 50}.
            values[i] = times[i] - (saved != null && i < saved.length ? saved[i] : 0);
            // Offline time is grey, and frequency i uses palette entry i-1, always from the dark
            // palette.
            segmentColors[i] = i == 0 ? Color.GRAY : getFrequencyColor(i - 1, false);
        }
        setValues(values, segmentColors);
    }

    /**
     * Each entry is {frequency, time}; saved entries of the same frequency are subtracted, and
     * colours come from colorIndexes by frequency.
     */
    public void setSingleTimes(ArrayList<long[]> times, ArrayList<long[]> saved, HashMap<Long, Integer> colorIndexes) {
        long[] values = new long[times.size()];
        int[] segmentColors = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            long[] entry = times.get(i);
            values[i] = entry[1];
            if (saved != null) {
                for (long[] old : saved) {
                    // Matched by frequency, not by position, and every saved entry with the same
                    // frequency is subtracted.
                    if (old[0] == entry[0])
                        values[i] -= old[1];
                }
            }
            // The map's value is drawn as the colour itself.
            Integer color = colorIndexes != null ? colorIndexes.get(entry[0]) : null;
            // Falls back to the dark palette by position when no map is given or the frequency has
            // no entry in it.
            segmentColors[i] = color != null ? color : getColor(i, false);
        }
        setValues(values, segmentColors);
    }

    public void setValues(long[] values, int[] segmentColors) {
        times = values;
        colors = segmentColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long total = 0;
        // Negative values count as zero, both in the total and in the widths below.
        for (long t : times)
            total += Math.max(0, t);
        // An empty or all-zero set draws nothing, which also avoids dividing by zero.
        if (total == 0)
            return;
        float x = 0;
        for (int i = 0; i < times.length; i++) {
            // Each segment gets its share of the width: times {1, 3} on a 400 px bar give 100 px
            // and 300 px.
            float w = getWidth() * Math.max(0, times[i]) / (float) total;
            // colors must be at least as long as times.
            paint.setColor(colors[i]);
            canvas.drawRect(x, 0, x + w, getHeight(), paint);
            x += w;
        }
    }
}
