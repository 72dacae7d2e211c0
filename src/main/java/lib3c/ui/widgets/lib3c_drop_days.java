/*
 * Text view that adds only a public popup window field; its constructors pass the context and
 * attributes to the base text view.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class lib3c_drop_days extends lib3c_text_view {
    public PopupWindow popupWindow;

    public lib3c_drop_days(Context context) {
        super(context);
    }

    public lib3c_drop_days(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
