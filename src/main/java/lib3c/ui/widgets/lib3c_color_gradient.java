/*
 * Brightness strip for a colour picker. It holds the current colour and draws a gradient from
 * black to that colour's hue and saturation at full brightness. A touch turns its x position into
 * a brightness. report stores the new colour, redraws and forwards it to the change updater, and
 * the alpha subclass reuses these fields, the paint and report.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.ColorPickerDialog;

/**
 * Brightness strip of the current hue and saturation, from black to full colour. Touching it
 * reports the colour at that brightness to the change updater.
 */
public class lib3c_color_gradient extends View {
    public int color = Color.WHITE;
    public ColorPickerDialog.ColorChangeListener changeUpdater;
    public final Paint paint = new Paint();

    public lib3c_color_gradient(Context context) {
        this(context, null);
    }

    public lib3c_color_gradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public void setInitialColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnColorChangeUpdater(ColorPickerDialog.ColorChangeListener listener) {
        changeUpdater = listener;
    }

    /**
     * Gives the colour with the same hue and saturation at value 1, fully opaque; both the touch
     * path and the gradient's right end use it.
     */
    public int fullColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        return Color.HSVToColor(hsv);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] hsv = new float[3];
        Color.colorToHSV(fullColor(), hsv);
        // Brightness is x over the width, clamped to 0..1; a width of at least 1 avoids dividing
        // by zero.
        hsv[2] = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        // The current alpha is carried over, so opacity chosen elsewhere survives a brightness
        // change.
        report(Color.HSVToColor(Color.alpha(color), hsv));
        return true;
    }

    /** Shows the touched colour and reports it. */
    public void report(int color) {
        this.color = color;
        invalidate();
        // Without an updater a touch only changes and redraws the strip.
        if (changeUpdater != null)
            changeUpdater.onColorPicked(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is rebuilt on each draw, so it always follows the current colour.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK, fullColor(), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
