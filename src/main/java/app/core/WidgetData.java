/*
 * Base for widget data objects that hold an application context and a NoticeData. The static
 * factory maps a notice ID to a class through a shared widget list that is loaded on first use. It
 * then builds that class reflectively with (context, data) and falls back to EmptyNotice when the
 * ID is unknown or construction fails. Subclasses supply a widget name and may override the size
 * and formatting defaults.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

public abstract class WidgetData {
    public Context context;
    public NoticeData data;

    public WidgetData(Context context, NoticeData data) {
        // The application context lets the object outlive any activity passed in.
        this.context = context.getApplicationContext();
        this.data = data;
    }

    public static WidgetData create(Context context, NoticeData data, int noticeId) {
        Class widgetClass = EmptyNotice.class;
        // -1 skips the lookup, so EmptyNotice itself is built through the reflective path below.
        if (noticeId != -1) {
            // The list is cached in a static field after the first load; a null result is loaded
            // again on the next call.
            if (WidgetDataLoader.widgets == null) {
                WidgetDataLoader.widgets = WidgetDataLoader.loadDataInterface().getAvailableWidgets();
            }

            boolean found = false;
            if (WidgetDataLoader.widgets != null) {
                for (ColumnInfo w : WidgetDataLoader.widgets) {
                    if (w.index == noticeId) {
                        widgetClass = w.javaType;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                Log.w("3c.widgets", "Failed to find widget class for ID " + noticeId);
            }
        }

        if (widgetClass != null) {
            Constructor[] constructors = widgetClass.getDeclaredConstructors();
            // Only the first declared constructor is tried, so it must accept (Context,
            // NoticeData); a mismatch throws and falls back to EmptyNotice.
            if (constructors.length != 0) {
                try {
                    // create the widget data through its first declared constructor
                    return (WidgetData)constructors[0].newInstance(context, data);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to create widget data, using empty data fallback", e);
                }
            } else {
                Log.e("3c.widgets", "No constructors for widget class " + widgetClass.getSimpleName());
            }
        }

        return new EmptyNotice(context, data);
    }

    public abstract String getWidgetName();

    public int getRows() {
        return 0;
    }

    public int getColumns() {
        // Defaults to the row count, so a subclass that overrides only getRows reports a square
        // size.
        return getRows();
    }

    public boolean isPreset() {
        // True for CpuStatusItem and its subclasses only.
        return this instanceof CpuStatusItem;
    }

    public int getPreferredHeight(boolean isLandscape) {
        return 0;
    }

    public String formatValue(int windowWidth) {
        // Default returns the width as decimal text; for example 320 gives "320".
        return "" + windowWidth;
    }
}
