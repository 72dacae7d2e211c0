package lib3c.widgets.prefs;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import app.core.NoticeData;

import lib3c.widgets.lib3c_widget_base;

/**
 * One widget of the gallery, drawn by its own provider as the home screen shows it.
 */
public class lib3c_widgets_preview extends FrameLayout {
    public int widgetId = -1;

    public lib3c_widgets_preview(Context context) {
        super(context);
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
        refresh();
    }

    /**
     * Builds the widget's views again with its current settings.
     */
    public void refresh() {
        lib3c_widget_base.loadWidgets(getContext());
        NoticeData config = lib3c_widget_base.findWidget(widgetId);
        lib3c_widget_base provider = lib3c_widget_base.builders.get(widgetId);
        if (config == null || provider == null) return;
        try {
            provider.loadConfig(config, getContext());
            RemoteViews views = provider.buildViews(config, getContext(), true, false, 0);
            removeAllViews();
            if (views != null) addView(views.apply(getContext(), this));
        } catch (RuntimeException e) {
            Log.w("3c.widgets", "Cannot preview widget " + widgetId, e);
        }
    }
}
