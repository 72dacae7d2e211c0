/*
 * Touch listener for three drop-down widget kinds. On a touch outside the widget it dismisses that
 * widget's popup window, if one is open.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import lib3c.ui.widgets.lib3c_drop_days;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_drop_time;

public final class PopupDismissTouchListener implements View.OnTouchListener {
    /**
     * 0 = lib3c_drop_days, 1 = lib3c_drop_down, 2 = lib3c_drop_time. Each constructor sets the
     * value that makes onTouch cast target to the matching type.
     */
    public final int kind;
    public final Object target;

    public PopupDismissTouchListener(lib3c_drop_down target) {
        kind = 1;
        this.target = target;
    }
    public PopupDismissTouchListener(lib3c_drop_time target) {
        kind = 2;
        this.target = target;
    }
    public PopupDismissTouchListener(lib3c_drop_days target) {
        kind = 0;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                lib3c_drop_days days = (lib3c_drop_days)target;
                // Masking with 255 (MotionEvent.ACTION_MASK) strips the pointer index. 4 is
                // MotionEvent.ACTION_OUTSIDE, a touch outside the popup's window.
                if ((event.getAction() & 255) == 4) {
                    if (days.popupWindow != null)
                        days.popupWindow.dismiss();
                }
                // Returns false in every case, so the event is never consumed here.
                return false;
            }
            case 1: {
                lib3c_drop_down dd = (lib3c_drop_down)target;
                if ((event.getAction() & 255) == 4) {
                    if (dd.popupWindow != null)
                        dd.popupWindow.dismiss();
                }
                return false;
            }
            case 2:
            default: {
                lib3c_drop_time dt = (lib3c_drop_time)target;
                if ((event.getAction() & 255) == 4) {
                    if (dt.popupWindow != null)
                        dt.popupWindow.dismiss();
                }
                return false;
            }
        }
    }
}
