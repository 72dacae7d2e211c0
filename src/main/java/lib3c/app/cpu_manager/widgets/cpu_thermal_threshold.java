package lib3c.app.cpu_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class cpu_thermal_threshold extends LinearLayout {
    public cpu_thermal_threshold(Context context) {
        super(context);
    }

    public cpu_thermal_threshold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
