/*
 * Clears a view's pressed state whenever it loses focus, through one shared stateless instance.
 */
package app.core;

import android.view.View;

public final class FocusResetListener implements View.OnFocusChangeListener
{
    public static final FocusResetListener INSTANCE = new FocusResetListener();

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            v.setPressed(false);
    }
}
