/*
 * Switch whose listeners receive this control itself: setOnCheckedChangeListener wraps the given
 * listener in a platform listener that drops the compound-button argument and passes this instead.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch whose listeners receive this control. OnCheckedChangeListener, OnSwitchChangedListener
 * and OnSwitchListener are one listener under three names.
 */
public class lib3c_switch_button extends SwitchCompat {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(lib3c_switch_button view, boolean isChecked);
    }

    public interface OnSwitchChangedListener extends OnCheckedChangeListener {
        void onSwitchChanged(lib3c_switch_button view, boolean isChecked);

        /**
         * Bridges the base callback to onSwitchChanged, so an OnSwitchChangedListener or
         * OnSwitchListener set through setOnCheckedChangeListener gets its calls there.
         */
        @Override
        default void onCheckedChanged(lib3c_switch_button view, boolean isChecked) {
            onSwitchChanged(view, isChecked);
        }
    }

    public interface OnSwitchListener extends OnSwitchChangedListener {
    }

    public lib3c_switch_button(Context context) {
        super(context);
    }

    public lib3c_switch_button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload, not an override: the platform setter taking
     * CompoundButton.OnCheckedChangeListener remains callable.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // A null listener clears the platform one instead of wrapping null, which would throw on
        // the first toggle.
        if (listener == null)
            super.setOnCheckedChangeListener(null);
        else
            super.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
