/*
 * A text view with no behaviour of its own; its constructors pass straight to lib3c_text_view.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class lib3c_label extends lib3c_text_view {
    public lib3c_label(Context context) {
        super(context);
    }

    public lib3c_label(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
