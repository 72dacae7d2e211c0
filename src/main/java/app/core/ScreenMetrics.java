package app.core;

import android.content.Context;

/** Store screen metrics for reuse */
public class ScreenMetrics {
    public int columns;
    public static CounterPair store = new CounterPair();
    /** Padding in pixels */
    public int paddingPx;
    public boolean visible = false;
    public boolean pending = false;

    public ScreenMetrics(Context context) {
        // 5dp converted to pixels
        float mDensity = context.getResources().getDisplayMetrics().density;
        // Truncated toward zero, so density 2.75 gives 13 px and density 1.0 gives 5.
        paddingPx = (int) (5 * mDensity);
    }
}
