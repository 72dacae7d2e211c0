/*
 * Reads and writes a widget's gauge percentage per slot through WidgetUtils under
 * gauge_percent_SLOT; an unset slot reads as 0.
 */
package lib3c.widgets;

public class WidgetSettings {
    public static int getGaugePercent(int widgetId, int config, int slot) {
        return WidgetUtils.get(widgetId, "gauge_percent_" + slot, 0);
    }

    public static void setGaugePercent(int widgetId, int config, int slot, int percent) {
        WidgetUtils.set(widgetId, "gauge_percent_" + slot, percent);
    }
}
