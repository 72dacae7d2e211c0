/*
 * Check box whose own touch handling can be switched off, so that a surrounding row can take the
 * touches and toggle it.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

public class lib3c_check_box extends AppCompatCheckBox {
    /** When set, touches go to the parent row, which toggles the box itself. */
    public boolean preventTouch;

    public lib3c_check_box(Context context) {
        super(context);
    }

    public lib3c_check_box(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clickability and focusability follow the flag, so a prevented box neither reacts to clicks
     * nor takes focus.
     */
    public void setPreventTouch(boolean prevent) {
        preventTouch = prevent;
        setClickable(!prevent);
        setFocusable(!prevent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While prevented, the event is reported as unhandled, so it passes back up to the parent
        // views.
        return !preventTouch && super.onTouchEvent(event);
    }
}
