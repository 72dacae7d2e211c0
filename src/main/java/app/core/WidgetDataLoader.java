/*
 * Supplies the widget data interface by creating a lib3c_widgets instance through reflection.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import lib3c.ui.lib3c_widgets;

public class WidgetDataLoader {
    public static ColumnInfo[] widgets;
    /**
     * Looks up the widget data interface.
     * 
     * @return the interface (not null)
     */
    public static @NonNull WidgetCatalog loadDataInterface() {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure,
            // including a failed cast to WidgetCatalog, is caught below.
            WidgetCatalog dataInterface = (WidgetCatalog) lib3c_widgets.class.newInstance();
            return dataInterface;
        } catch (Exception e) {
            Log.e("3c.data", "Failed to get data interface", e);
            // The fallback reports no widgets, no categories and type 0 for every id, so callers
            // can use it as an empty catalog.
            return new WidgetCatalog() {
                @Override
                public ColumnInfo[] getAvailableWidgets() {
                    return new ColumnInfo[0];
                }

                @Override
                public IntTriple[] getAvailableCategories() {
                    return new IntTriple[0];
                }

                @Override
                public int getWidgetType(int dataId) {
                    return 0;
                }
            };
        }
    }

}
