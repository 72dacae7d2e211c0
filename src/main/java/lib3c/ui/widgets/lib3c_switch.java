/*
 * SwitchCompat subclass adding no behaviour: both constructors only pass the context and layout
 * attributes to the parent.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.SwitchCompat;

public class lib3c_switch extends SwitchCompat {
    public lib3c_switch(Context context) {
        super(context);
    }

    public lib3c_switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
