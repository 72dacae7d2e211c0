// provisional: owned by issue 15
package lib3c.widgets;

import app.core.Prefs;

public class WidgetSettings {
    public static int getGaugePercent(int widgetId, int config, int slot) {
        return Prefs.getInt("widget_gauge_percent_" + widgetId + "_" + slot, 0);
    }

    public static void setGaugePercent(int widgetId, int config, int slot, int percent) {
        Prefs.putInt("widget_gauge_percent_" + widgetId + "_" + slot, percent);
    }
}
