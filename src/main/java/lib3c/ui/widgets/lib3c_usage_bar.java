/*
 * Custom view that paints a fill for a clamped percentage, a centred text and a left-aligned
 * title. The setters store their values and invalidate, and onDraw paints from those fields with
 * two shared paints.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.core.FormatUtils;
import app.core.Prefs;

/**
 * Horizontal usage bar: filled to a percentage, with a text (the percentage by default) on it.
 */
public class lib3c_usage_bar extends View {
    public int percent;
    public String text = "";
    public String title = "";
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public lib3c_usage_bar(Context context) {
        this(context, null);
    }

    public lib3c_usage_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xff3399cc);
        // The text colour is chosen once from the app theme, so a later theme change doesn't reach
        // an existing bar.
        textPaint.setColor(Prefs.isLightTheme() ? Color.BLACK : Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        setMinimumHeight((int) (textPaint.getTextSize() * 1.5f));
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setPercent(int percent) {
        setPercent(percent, FormatUtils.formatPercent(percent));
    }

    public void setPercent(int percent, String text) {
        // Only the fill is clamped; the text is kept as given, so setPercent(150) fills the bar
        // with text formatted from 150.
        this.percent = Math.max(0, Math.min(100, percent));
        this.text = text;
        invalidate();
    }

    /** As tall as a line of its text (at least its minimum height), as wide as it is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt line = textPaint.getFontMetricsInt();
        int height = Math.max(getSuggestedMinimumHeight(), line.bottom - line.top + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The fill ends at the percentage of the width: 40 percent of 200 px ends at x = 80.
        canvas.drawRect(0, 0, w * percent / 100f, h, fillPaint);
        // Ascent is negative, so this baseline puts the middle of the glyphs at h / 2.
        float y = (h - textPaint.ascent() - textPaint.descent()) / 2f;
        canvas.drawText(text, w / 2f, y, textPaint);
        // The title shares the paint, so the alignment is put back to CENTER for the next draw.
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, 4, y, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
