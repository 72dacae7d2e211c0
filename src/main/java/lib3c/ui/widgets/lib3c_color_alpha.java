/*
 * Strip that sets the opacity of the inherited colour. A touch maps its horizontal position to an
 * alpha and goes through the shared report path. Drawing fades the current colour from clear to
 * opaque.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Opacity strip of the current colour, from transparent to opaque. Touching it reports the colour
 * at that opacity to the change updater.
 */
public class lib3c_color_alpha extends lib3c_color_gradient {
    public lib3c_color_alpha(Context context) {
        this(context, null);
    }

    public lib3c_color_alpha(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Divides x by the width, clamps the result to 0..1 and scales it to 0..255; Math.max(1,
        // width) avoids dividing by zero before layout. For example, the middle of a 200 px strip
        // gives 127.
        int alpha = (int) (255 * Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth()))));
        // Keeps the RGB bits of the current colour and replaces the top byte with the new alpha.
        report((alpha << 24) | (color & 0xffffff));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both ends share the colour's RGB; the left end has alpha 0 and the right end alpha 255.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color & 0xffffff, color | 0xff000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
