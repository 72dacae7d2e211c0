/*
 * Popup dismiss listener that clears the popupWindow field of the widget that built it, so that
 * widget no longer refers to the closed popup.
 */
package app.core;

import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_days;
import lib3c.ui.widgets.lib3c_drop_down;

public final class DismissCleaner implements PopupWindow.OnDismissListener {
    public final Object owner;
    public final int mode;

    public DismissCleaner(lib3c_drop_days dropDays) {
        this.mode = 0;
        this.owner = dropDays;
    }

    public DismissCleaner(lib3c_drop_down dropDown) {
        this.mode = 1;
        this.owner = dropDown;
    }

    @Override
    public final void onDismiss() {
        int i = this.mode;
        Object obj = this.owner;
        // Mode 0 is set only by the lib3c_drop_days constructor; every other value is handled as
        // lib3c_drop_down.
        switch (i) {
            case 0:
                ((lib3c_drop_days) obj).popupWindow = null;
                return;
            default:
                ((lib3c_drop_down) obj).popupWindow = null;
                return;
        }
    }
}
