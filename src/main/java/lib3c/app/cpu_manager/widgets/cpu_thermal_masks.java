package lib3c.app.cpu_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ccc71.cpu.huawei.R;
import lib3c.ui.widgets.lib3c_label;

/**
 * Single threshold of a sensor without hysteresis: the time it looks back on (pie_duration) and
 * its trigger temperature only.
 */
public class cpu_thermal_masks extends cpu_thermal_threshold {
    public cpu_thermal_masks(Context context) {
        this(context, null);
    }

    public cpu_thermal_masks(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView duration = new lib3c_label(context);
        duration.setId(R.id.pie_duration);
        addView(duration, 0);
        typeView.setVisibility(View.GONE);
        resetBar.setVisibility(View.GONE);
        frequencyView.setVisibility(View.GONE);
    }
}
