/*
 * Colour wheel drawn as a hue sweep under a white radial fade, with a disc in the middle that
 * shows the current colour. A touch is measured from the view's centre. Outside the inner quarter
 * of the radius, it becomes a new colour through colorAt and is redrawn and sent to the change
 * updater. Inside the disc, only a lift sends the current colour to the selected listener.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.ColorPickerDialog;

/**
 * Colour wheel: the angle gives the hue and the distance from the centre the saturation. Dragging
 * on the ring reports each colour to the change updater; tapping the centre, which shows the
 * current colour, reports it to the selected listener.
 */
public class lib3c_color_view extends View {
    /**
     * Hue stops for the sweep gradient, spaced evenly around the circle, with red at both ends so
     * the ring closes without a seam.
     */
    public static final int[] HUES = {0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000};

    public int color = Color.WHITE;
    public ColorPickerDialog.ColorChangeListener selectedListener;
    public ColorPickerDialog.ColorChangeListener changeUpdater;
    public final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public lib3c_color_view(Context context) {
        this(context, null);
    }

    public lib3c_color_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setInitialColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnColorSelectedListener(ColorPickerDialog.ColorChangeListener listener) {
        selectedListener = listener;
    }

    public void setOnColorChangeUpdater(ColorPickerDialog.ColorChangeListener listener) {
        changeUpdater = listener;
    }

    /**
     * Half the shorter side, so the wheel fits inside a view that is not square.
     */
    public float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** The colour at (dx, dy) from the centre, keeping the current alpha. */
    public int colorAt(float dx, float dy) {
        // dy is negated because screen y grows downward; the -180..180 result is shifted to 0..360
        // below. A point straight to the right gives hue 0, which is red.
        float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
        // Distance over radius, capped at 1, so a drag beyond the rim still gives full saturation.
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
        return Color.HSVToColor(Color.alpha(color), new float[]{(hue + 360) % 360, saturation, 1f});
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // The inner quarter of the radius is the preview disc drawn in onDraw.
        boolean center = Math.hypot(dx, dy) < radius() / 4;
        if (center) {
            // Only on lift, so a tap selects once rather than on every move event.
            if (event.getAction() == MotionEvent.ACTION_UP && selectedListener != null)
                selectedListener.onColorPicked(color);
        } else {
            // Every down and move event outside the centre picks a colour, so dragging updates
            // continuously.
            color = colorAt(dx, dy);
            invalidate();
            if (changeUpdater != null)
                changeUpdater.onColorPicked(color);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        // Before layout the size is zero and nothing is drawn.
        if (r <= 0)
            return;
        wheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, r, wheelPaint);
        // White at the centre fading to transparent white at the rim lies over the hues, so
        // saturation grows with distance as colorAt expects.
        saturationPaint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, saturationPaint);
        centerPaint.setColor(color);
        // The preview disc has the same radius as the tap zone in onTouchEvent.
        canvas.drawCircle(cx, cy, r / 4, centerPaint);
    }
}
