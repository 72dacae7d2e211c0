/*
 * Keeps the series and its settings in public fields, which onDraw reads again on every draw. The
 * mode setters only change how formatValue prints the label.
 */
package lib3c.ui.graphs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Date;

import app.core.FormatUtils;
import app.core.GraphSeries;
import lib3c.ui.widgets.lib3c_histogram_view;

/**
 * Line graph of the last values of a series, scaled between a minimum and a maximum (from the
 * values unless setMinMax fixed them), with its title and the formatted top value.
 */
public class lib3c_multi_graph_view extends View {
    public static final int MODE_VALUE = 0;
    public static final int MODE_PERCENT = 1;
    public static final int MODE_TEMPERATURE = 2;
    public static final int MODE_FREQUENCY = 3;

    public GraphSeries series;
    public boolean filled;
    public int step = 1;
    public int count;
    public String title = "";
    public Date start;
    public int mode;
    public boolean fixedRange;
    public int min;
    public int max;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public lib3c_multi_graph_view(Context context) {
        this(context, null);
    }

    public lib3c_multi_graph_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        textPaint.setColor(0xff808080);
    }

    public void setMinMax(int min, int max) {
        this.min = min;
        this.max = max;
        fixedRange = true;
    }

    public void setFrequencyMode() {
        mode = MODE_FREQUENCY;
    }

    public void setPercentMode() {
        mode = MODE_PERCENT;
    }

    public void setTemperatureMode() {
        mode = MODE_TEMPERATURE;
    }

    /**
     * Shows the last count values of the series, every step-th one, filled below the line if
     * asked; start is the time of the first value.
     */
    public void setData(GraphSeries series, boolean filled, int step, int count, String title, Date start) {
        this.series = series;
        this.filled = filled;
        // A step below 1 would stop the drawing loop from advancing, so it is raised to 1.
        this.step = Math.max(1, step);
        this.count = count;
        this.title = title != null ? title : "";
        this.start = start;
        invalidate();
    }

    public String formatValue(int value) {
        switch (mode) {
            case MODE_PERCENT:
                return FormatUtils.formatPercentFloat(value);
            case MODE_TEMPERATURE:
                // Temperatures come in tenths of a degree, so 253 prints as 25.3°C.
                return (value / 10f) + "°C";
            case MODE_FREQUENCY:
                return FormatUtils.formatFrequency(value);
            default:
                return String.valueOf(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (series == null || series.values.isEmpty())
            return;
        int size = series.values.size();
        // Starts count*step values from the end. With 10 values, count 4 and step 2, first is 2
        // and indices 2, 4, 6 and 8 are drawn.
        int first = Math.max(0, size - count * step);
        int low = min, high = max;
        if (!fixedRange) {
            low = Integer.MAX_VALUE;
            high = Integer.MIN_VALUE;
            for (int i = first; i < size; i++) {
                low = Math.min(low, series.values.get(i));
                high = Math.max(high, series.values.get(i));
            }
        }
        // The range is at least 1, so a flat series does not divide by zero; it draws along the
        // bottom.
        float range = Math.max(1, high - low);
        float w = getWidth(), h = getHeight();
        float dx = w / Math.max(1, count - 1);
        Path path = new Path();
        // In the example, (10-1-2)/2 is 3 in integer division, so x starts at w-3dx, which is 0
        // when dx is w/3, and the fourth point lands on the right edge.
        float x = w - (size - 1 - first) / step * dx;
        boolean started = false;
        for (int i = first; i < size; i += step, x += dx) {
            // The low value maps to the bottom (y = h) and the high value to the top (y = 0).
            float y = h - (series.values.get(i) - low) / range * h;
            if (started)
                path.lineTo(x, y);
            else
                path.moveTo(x, y);
            started = true;
        }
        // The series colour is a code (1, -16, -64): each power of two picks a palette colour.
        linePaint.setColor(lib3c_histogram_view.getColor(Integer.numberOfTrailingZeros(Math.abs(series.color) | 0x100), false));
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
        if (filled) {
            // Closes the shape to the bottom right and then to the bottom under the first point,
            // so the fill sits beneath the line.
            path.lineTo(w, h);
            path.lineTo(w - (size - 1 - first) / step * dx, h);
            path.close();
            linePaint.setStyle(Paint.Style.FILL);
            // setColor also sets the alpha, so this must come after it.
            linePaint.setAlpha(0x40);
            canvas.drawPath(path, linePaint);
        }
        // A baseline at minus the ascent puts the top of the text at the top of the view.
        canvas.drawText(title + " " + formatValue(high), 4, -textPaint.ascent(), textPaint);
    }
}
