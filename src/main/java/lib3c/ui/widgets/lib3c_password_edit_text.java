/*
 * Password field that starts hidden and switches between hidden and visible text when its end
 * drawable is tapped. A text watcher is attached when the field is built. setToggleVisible shows
 * or removes the drawable, and it also turns the tap zone on or off.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.PasswordTextWatcher;

/**
 * Password field with a visibility toggle at its end, shown while the field holds text. Tapping
 * the toggle shows or hides the password.
 */
public class lib3c_password_edit_text extends lib3c_edit_text {
    public boolean toggleVisible;

    public lib3c_password_edit_text(Context context) {
        this(context, null);
    }

    public lib3c_password_edit_text(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addTextChangedListener(new PasswordTextWatcher(this));
    }

    public void setToggleVisible(boolean visible) {
        toggleVisible = visible;
        // The drawable sits at the end; passing 0 removes it.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? android.R.drawable.ic_menu_view : 0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift inside the right padding, where the drawable sits, counts as a toggle; any
        // other touch goes to normal editing.
        if (toggleVisible && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // The variation bits are isolated so the toggle can tell whether the text is hidden;
            // any variation other than hidden switches to hidden.
            int variation = getInputType() & InputType.TYPE_MASK_VARIATION;
            setInputType(InputType.TYPE_CLASS_TEXT | (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Moves the cursor to the end of the text after the input type changes.
            setSelection(length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
