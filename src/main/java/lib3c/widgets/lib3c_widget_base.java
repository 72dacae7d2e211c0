/*
 * Keeps, in static lists shared by every provider instance, the settings of each placed
 * home-screen widget and the provider that draws it. Settings are loaded through addWidget, which
 * reads the common values and then calls the provider's loadConfig. They are refreshed in
 * onUpdate, filled in by loadWidgets and dropped by unloadWidgets or onDeleted. updateWidgets
 * chains these steps and then asks each provider to prepare and update its widget. The static
 * synchronized methods and the blocks synchronized on lib3c_widget_base.class share one monitor,
 * so every change to the lists happens under that lock.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import app.core.Appender;
import app.core.NoticeData;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.at.widgets.at_widget_graph_4x1;
import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.services.WidgetsScheduler;

/**
 * Base of the home-screen widget providers. The settings of every placed widget are kept in the
 * static widgets list, each with the provider that builds its views.
 */
public abstract class lib3c_widget_base extends AppWidgetProvider {
    /**
     * loadWidgets and loadWidgetIds only see widgets of the classes listed here; loadWidgets
     * creates each one with newInstance, so each needs a public no-argument constructor.
     */
    public static final Class<?>[] providers = {at_widget_data_1x1.class, at_widget_data_2x1.class, at_widget_graph_2x1.class, at_widget_graph_4x1.class};
    // Level bar fills of the styles 0 to 5; style 6 colours the bar by its level.
    public static final int[] levelFills = {R.drawable.scale, R.drawable.scale_white, R.drawable.scale_yellow, R.drawable.scale_orange, R.drawable.scale_moto, R.drawable.scale_ics};

    /**
     * Null until onUpdate or loadWidgets sets it.
     */
    public static AppWidgetManager appWidgetManager;
    public static final ArrayList<NoticeData> widgets = new ArrayList<>();
    /**
     * Can hold ids that have no loaded settings, because loadWidgetIds fills it alone.
     */
    public static final ArrayList<Integer> widgetIds = new ArrayList<>();
    /**
     * Keyed by widget id, matching the widgetId of an entry in widgets.
     */
    public static final SparseArray<lib3c_widget_base> builders = new SparseArray<>();

    public abstract void loadConfig(NoticeData config, Context context);

    public abstract void prepareWidget(NoticeData config, Context context);

    public abstract void releaseWidget(NoticeData config, Context context, int appWidgetId);

    /**
     * The preview calls this with force true, update_current false and min_interval 0.
     */
    public abstract RemoteViews buildViews(NoticeData config, Context context, boolean force, boolean update_current, int min_interval);

    public abstract void updateWidget(NoticeData config, Context context, boolean when_changed, boolean update_event, int min_interval);

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        appWidgetManager = manager;
        // An update reads the widgets' settings again, so that changed settings show.
        for (int id : appWidgetIds) {
            synchronized (lib3c_widget_base.class) {
                // Without the removal, addWidget would append a second entry and findWidget would
                // keep returning the stale first one.
                NoticeData old = findWidget(id);
                if (old != null) widgets.remove(old);
                // Registers this instance as the builder for the id, replacing any earlier one.
                addWidget(context, this, id);
            }
        }
        // Reads the data of the items that the new widgets show.
        Appender.registry.refreshAll();
        // A second pass, so the data is refreshed once for the whole batch before any widget is
        // drawn.
        for (int id : appWidgetIds) {
            lib3c_widget_base provider;
            synchronized (lib3c_widget_base.class) {
                provider = builders.get(id);
            }
            // Called outside the lock, so the provider's work does not block other users of the
            // lists.
            if (provider != null) provider.updateWidget(findWidget(id), context, true, true, 0);
        }
        WidgetsScheduler.start(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            synchronized (lib3c_widget_base.class) {
                NoticeData config = findWidget(id);
                if (config != null) {
                    // Called before the entry is removed, so the provider still receives the
                    // widget's settings.
                    releaseWidget(config, context, id);
                    widgets.remove(config);
                    builders.remove(id);
                }
                // Integer.valueOf is needed because remove(int) would remove by index rather than
                // by value.
                widgetIds.remove(Integer.valueOf(id));
            }
            WidgetUtils.removeWidget(context, id);
            Log.d("3c.widgets", "Deleted widget " + id);
        }
    }

    /**
     * Linear scan that returns the first entry with this id, or null when none is loaded.
     */
    public static synchronized NoticeData findWidget(int id) {
        for (NoticeData config : widgets) {
            if (config.widgetId == id) return config;
        }
        return null;
    }

    /**
     * Loads the settings of a widget through its provider and keeps them in the widget lists.
     */
    public static synchronized NoticeData addWidget(Context context, lib3c_widget_base provider, int id) {
        // The common settings are set before loadConfig, so the provider can read or replace them.
        NoticeData config = new NoticeData(id);
        config.lightTheme = WidgetUtils.isLightTheme(context, id);
        config.iconIndex = WidgetUtils.getIconIndex(context, id);
        config.levelStyle = WidgetUtils.getLevelStyle(context, id);
        config.shortcutId = WidgetUtils.getShortcutId(context, id);
        config.labelShortcut = WidgetUtils.getLabelShortcut(context, id);
        provider.loadConfig(config, context);
        widgets.add(config);
        builders.put(id, provider);
        // The contains check keeps each id in widgetIds at most once.
        if (!widgetIds.contains(id)) widgetIds.add(id);
        return config;
    }

    /**
     * Fills widgetIds with the ids of every widget placed on the home screen.
     */
    public static synchronized void loadWidgetIds(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
        // Cleared first, so ids no longer reported by the manager drop out.
        widgetIds.clear();
        for (Class<?> provider : providers) {
            for (int id : manager.getAppWidgetIds(new ComponentName(context, provider))) {
                widgetIds.add(id);
            }
        }
    }

    public static void refreshWidgetIds(Context context) {
        loadWidgetIds(context);
    }

    /**
     * Loads the settings of every placed widget not loaded yet, then reads the data they show.
     */
    public static synchronized void loadWidgets(Context context) {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        }
        for (Class<?> provider : providers) {
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, provider))) {
                // Widgets that are already loaded are skipped, so changed settings are only
                // re-read after unloadWidgets.
                if (findWidget(id) != null) continue;
                try {
                    // A failure is logged and only that id is skipped; the rest still load.
                    addWidget(context, (lib3c_widget_base) provider.newInstance(), id);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to load widget " + id, e);
                }
            }
        }
        // Runs on every call, even when no widget was added.
        Appender.registry.refreshAll();
    }

    /**
     * Rebuilds the given widgets, or all of them for null, with fresh data.
     */
    public static void updateWidgets(Context context, int[] ids, boolean force, boolean run_am, boolean reload) {
        // With reload, all settings are dropped, not only those of ids, so every widget is read
        // again.
        if (reload) unloadWidgets();
        loadWidgets(context);
        ArrayList<NoticeData> list;
        synchronized (lib3c_widget_base.class) {
            // Iterates over a copy, so the lock is not held while providers work and later changes
            // to widgets cannot disturb the loop.
            list = new ArrayList<>(widgets);
        }
        for (NoticeData config : list) {
            // A null ids updates every widget; for example, ids {5} skips every widget except 5.
            if (ids != null && !contains(ids, config.widgetId)) continue;
            lib3c_widget_base provider;
            synchronized (lib3c_widget_base.class) {
                provider = builders.get(config.widgetId);
            }
            if (provider == null) continue;
            provider.prepareWidget(config, context);
            // force and run_am are passed as when_changed and update_event, with no minimum
            // interval.
            provider.updateWidget(config, context, force, run_am, 0);
        }
    }

    /**
     * Drops the loaded settings, so the next update reads every widget's settings again.
     */
    public static synchronized void unloadWidgets() {
        // widgetIds is kept.
        widgets.clear();
        builders.clear();
    }

    /**
     * Linear scan; false for an empty array; ids must not be null.
     */
    public static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) return true;
        }
        return false;
    }

    public void initViews(Context context, NoticeData config) {
        // Shifts the frame right by offsetX and down by offsetY; config.views must already be
        // built.
        config.views.setViewPadding(R.id.frame_layout, config.offsetX, config.offsetY, 0, 0);
    }

    public void applyCommonStyle(RemoteViews views, NoticeData config) {
        // Alpha 0x80 makes the label background half-transparent, white for the light theme and
        // black otherwise.
        views.setInt(R.id.label_bg, "setBackgroundColor", config.isLightTheme() ? 0x80FFFFFF : 0x80000000);
    }
}
