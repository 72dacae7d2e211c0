// provisional: owned by issue 15
package lib3c.widgets;

import android.content.Context;

import app.core.Prefs;

public class WidgetUtils {
    public static int getGaugeColor(Context context, int widgetId, int slot) {
        return Prefs.getInt("widget_gauge_color_" + widgetId + "_" + slot, 0);
    }

    public static void setGaugeColor(Context context, int widgetId, int slot, int color) {
        Prefs.putInt("widget_gauge_color_" + widgetId + "_" + slot, color);
    }
}
