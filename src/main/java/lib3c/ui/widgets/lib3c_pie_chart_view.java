package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import lib3c.ui.widgets.data.ChartEntry;

/**
 * Pie chart: one slice per entry, its angle in proportion to the entry's value.
 */
public class lib3c_pie_chart_view extends View {
    public ArrayList<ChartEntry> data;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public lib3c_pie_chart_view(Context context) {
        this(context, null);
    }

    public lib3c_pie_chart_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is kept, not copied: callers compare getData() with their own lists.
     */
    public void setData(ArrayList<ChartEntry> data, boolean animate) {
        this.data = data;
        invalidate();
    }

    public ArrayList<ChartEntry> getData() {
        return data;
    }

    /** The slice's angle in degrees, or 0 when nothing is shown. */
    public float getSweep(ChartEntry entry) {
        long total = 0;
        for (ChartEntry e : data)
            total += Math.max(0, e.value);
        return total == 0 ? 0 : 360f * Math.max(0, entry.value) / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null)
            return;
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (ChartEntry entry : data) {
            float sweep = getSweep(entry);
            paint.setColor(entry.color);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
