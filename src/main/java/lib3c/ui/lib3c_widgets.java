/*
 * Declares the widget catalog: two categories, CPU (id 5) and GPU (id 8), and eight widgets, each
 * tied to one category id, a label string and a view class.
 */
package lib3c.ui;

import app.core.ColumnInfo;
import app.core.CpuCountPreference;
import app.core.CpuFrequencyView;
import app.core.CpuIconView;
import app.core.CpuLoadGauge;
import app.core.CpuLoadItem;
import app.core.CpuStatusItem;
import app.core.GpuFrequencyWidget;
import app.core.GpuTemperatureWidget;
import app.core.IntTriple;
import app.core.WidgetCatalog;

import ccc71.cpu.huawei.R;

public class lib3c_widgets implements WidgetCatalog {

    @Override
    public IntTriple[] getAvailableCategories() {
        // Each triple holds a category id with its label string and icon resources; the widget
        // entries below reference the ids 5 and 8.
        return new IntTriple[]{
                new IntTriple(5, R.string.text_cpu, R.drawable.shortcut_cpu),
                new IntTriple(8, R.string.text_gpu, R.drawable.shortcut_gpu),
            };
    }

    @Override
    public int getWidgetType(int id) {
        // This returns 0 for every id.
        return 0;
    }
    
    public boolean isRefreshableWidget(int id) { 
        // Every widget id counts as refreshable, whatever its value.
        return true;
    }

    @Override
    public ColumnInfo[] getAvailableWidgets() {
        // The second value of each entry matches a category id from getAvailableCategories: five
        // CPU widgets sit under 5 and three GPU widgets under 8.
        return new ColumnInfo[]{
                new ColumnInfo(0, 5, R.string.widget_load, CpuFrequencyView.class),
                new ColumnInfo(5, 5, R.string.widget_freq, CpuStatusItem.class),
                new ColumnInfo(7, 5, R.string.widget_temp, CpuLoadItem.class),
                new ColumnInfo(26, 5, R.string.widget_cores, CpuLoadGauge.class),
                new ColumnInfo(6, 5, R.string.widget_gov, CpuIconView.class),
                new ColumnInfo(49, 8, R.string.widget_gpu_load, CpuCountPreference.class),
                new ColumnInfo(50, 8, R.string.widget_gpu_freq, GpuFrequencyWidget.class),
                new ColumnInfo(55, 8, R.string.widget_gpu_temp, GpuTemperatureWidget.class),
            };
    }
    
}
