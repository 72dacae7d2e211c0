/*
 * Keeps each widget's settings in the app preferences, written as ints through Prefs.putInt and
 * read back as text that get parses. Most getters and setters are one-line wrappers over a single
 * setting name with its own default, and several pairs of them share one name. Text from list
 * preferences goes through setWidgetPref, which parses it as a float and truncates. Some settings
 * carry a + 1 offset so that 0 can mean none or the icon. getWidgetType maps the widget's provider
 * class to a WidgetType, and removeWidget clears every name in SETTINGS for one widget in one
 * commit.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import app.core.ColumnInfo;
import app.core.DatabasePreferencesEditor;
import app.core.Prefs;
import app.core.WidgetDataLoader;

import ccc71.cpu.huawei.R;

/**
 * The settings of each home-screen widget, stored in the app's preferences under
 * "widget_NAME_ID". Content values are data ids of lib3c.ui.lib3c_widgets, -1 for none.
 */
public class WidgetUtils {
    // Ordinal-keyed: lib3c_widget_prefs and lib3c_widgets_gallery drop refresh options by ordinal.
    public enum WidgetType { Widget_Graph, Widget_1x1, Widget_2x1, Widget_T4X1, Widget_Summary }

    // Every per-widget setting, so that a widget's settings can be removed or exported together.
    public static final String[] SETTINGS = {"light", "text_color", "text_style", "font_style", "background", "text_size", "icon_index", "level_style", "shortcut", "label_shortcut", "offset_x", "offset_y", "center_type", "center", "content", "bottom_icon", "bottom_icon_alt", "top_icon", "left_level", "right_level", "count", "memory", "top_left", "top_right", "bottom_left", "bottom_right", "gfx_redraw", "gauge_color_0", "gauge_color_1", "gauge_color_2", "gauge_percent_0", "gauge_percent_1", "gauge_percent_2", "shadow", "padding_top", "padding_bottom", "label_color", "value_color", "label_size", "graph_legend", "graph_mode", "meter_color", "meter_back_color", "look_color", "accent_color", "extra_icon", "secondary_color", "gauge_format", "primary", "secondary", "flag"};

    /**
     * Each per-widget key comes from here: key("content", 12) gives "widget_content_12", so the
     * same setting of two widgets never shares a key.
     */
    public static String key(String name, int widgetId) {
        return "widget_" + name + "_" + widgetId;
    }

    /** The name of widget data item id in the catalog, "None" for an id that it doesn't hold. */
    public static String getWidgetLabel(Context context, int id) {
        // Scans the catalog in order and returns the first item whose index matches; item.type is
        // used as a string resource id, and the catalog is loaded again on each lookup.
        for (ColumnInfo item : WidgetDataLoader.loadDataInterface().getAvailableWidgets())
            if (item.index == id) return context.getString(item.type);
        return context.getString(R.string.text_none);
    }

    public static int get(int widgetId, String name, int def) {
        // The default goes in as its decimal text, so -1 becomes "-1" and parses back to -1;
        // stored text that is not a plain integer, such as "12.0", makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(Prefs.getString(key(name, widgetId), String.valueOf(def)));
    }

    public static void set(int widgetId, String name, int value) {
        // Writes under the same key that get reads.
        Prefs.putInt(key(name, widgetId), value);
    }

    public static WidgetType getWidgetType(Context context, int widgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetInfo(widgetId);
        // Missing info or a missing provider leaves the name empty, which falls through to
        // Widget_1x1.
        String provider = info != null && info.provider != null ? info.provider.getClassName() : "";
        // Exact class-name matches only; any other provider is treated as 1x1, and Widget_Summary
        // is never returned here.
        if (provider.equals("ccc71.at.widgets.at_widget_graph_4x1")) return WidgetType.Widget_T4X1;
        if (provider.equals("ccc71.at.widgets.at_widget_graph_2x1")) return WidgetType.Widget_Graph;
        if (provider.equals("ccc71.at.widgets.at_widget_data_2x1")) return WidgetType.Widget_2x1;
        return WidgetType.Widget_1x1;
    }

    /**
     * Seconds between two refreshes of the widgets, for all of them.
     */
    public static int getRefreshRate(Context context) {
        // An app-wide preference rather than a widget_ key; it defaults to 60 when unset.
        return Prefs.getInt(context.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE), 60);
    }

    public static int getGfxRefreshRate(Context context) {
        // Graphics refresh five times less often: the default 60 s gives 300 s.
        return getRefreshRate(context) * 5;
    }

    public static int getGfxRedraw(Context context, int widgetId) {
        // Default 5; getGfxDivisor reads and setUpdateFrequency writes this same setting.
        return get(widgetId, "gfx_redraw", 5);
    }

    public static boolean isLightTheme(Context context, int widgetId) {
        // With no per-widget choice the widget follows the app theme; any stored non-zero value
        // means light.
        return get(widgetId, "light", Prefs.isLightTheme() ? 1 : 0) != 0;
    }

    public static int getTextColor(Context context, int widgetId) {
        // The default 0xFFFFFFFF is the int -1, so it round-trips through the "-1" text that get
        // parses.
        return get(widgetId, "text_color", 0xFFFFFFFF);
    }

    public static int applyTextStyle(Context context, int widgetId) {
        // The apply methods only read the stored style ints; nothing is applied here.
        return get(widgetId, "text_style", 0);
    }

    public static int applyFontStyle(Context context, int widgetId) {
        return get(widgetId, "font_style", 0);
    }

    public static int applyBackground(Context context, int widgetId) {
        return get(widgetId, "background", 0);
    }

    public static float getTextSize(Context context, int widgetId) {
        // Stored as an int, so a size given to setTextSize has lost its fraction before it is
        // widened to float here.
        return get(widgetId, "text_size", 0);
    }

    public static int getIconIndex(Context context, int widgetId) {
        return get(widgetId, "icon_index", 0);
    }

    public static int getLevelStyle(Context context, int widgetId) {
        // Default 6; getMeterStyle and setMeterStyle use this same key.
        return get(widgetId, "level_style", 6);
    }

    public static int getShortcutId(Context context, int widgetId) {
        // The widget's click shortcut defaults to 0 and the label's to -1; getClickShortcut and
        // getLabelClickShortcut read these two settings.
        return get(widgetId, "shortcut", 0);
    }

    public static int getLabelShortcut(Context context, int widgetId) {
        return get(widgetId, "label_shortcut", -1);
    }

    public static int getOffsetX(Context context, int widgetId) {
        return get(widgetId, "offset_x", 0);
    }

    public static int getOffsetY(Context context, int widgetId) {
        return get(widgetId, "offset_y", 0);
    }

    // 0 shows the bottom icon, otherwise the label of data id centerType - 1.
    public static int getCenterType(Context context, int widgetId) {
        // By the rule above, the default 6 shows the label of data id 5.
        return get(widgetId, "center_type", 6);
    }

    // The data id a graph widget draws.
    public static int getWidgetContent(Context context, int widgetId) {
        return get(widgetId, "content", 0);
    }

    public static int getBottomIcon(Context context, int widgetId) {
        return get(widgetId, "bottom_icon", 0);
    }

    public static int getBottomIconAlt(Context context, int widgetId) {
        return get(widgetId, "bottom_icon_alt", -1);
    }

    public static int getTopIcon(Context context, int widgetId) {
        return get(widgetId, "top_icon", -1);
    }

    // 0 hides the level bar, otherwise it shows data id mode - 1.
    public static int getLeftLevelMode(Context context, int widgetId) {
        // The default 1 shows data id 0 in the left bar, while the right bar defaults to 0,
        // hidden.
        return get(widgetId, "left_level", 1);
    }

    public static int getRightLevelMode(Context context, int widgetId) {
        return get(widgetId, "right_level", 0);
    }

    public static int getCountValue(Context context, int widgetId) {
        return get(widgetId, "count", 0);
    }

    public static int getMemoryValue(Context context, int widgetId) {
        // Memory defaults to 7 and count to 0; getFirstData and getSecondData read these two
        // settings.
        return get(widgetId, "memory", 7);
    }

    public static int getTopLeftValue(Context context, int widgetId) {
        // The four corner defaults are the data ids 0, 5, 7 and 26.
        return get(widgetId, "top_left", 0);
    }

    public static int getTopRightValue(Context context, int widgetId) {
        return get(widgetId, "top_right", 5);
    }

    public static int getBottomLeftValue(Context context, int widgetId) {
        return get(widgetId, "bottom_left", 7);
    }

    public static int getBottomRightValue(Context context, int widgetId) {
        return get(widgetId, "bottom_right", 26);
    }

    public static int getGaugeColor(Context context, int widgetId, int slot) {
        // The slot is appended to the name, and only slots 0 to 2 are listed in SETTINGS, so only
        // those are removed with the widget.
        return get(widgetId, "gauge_color_" + slot, 0);
    }

    public static void setGaugeColor(Context context, int widgetId, int slot, int color) {
        set(widgetId, "gauge_color_" + slot, color);
    }

    /**
     * Stores a setting given as text, such as a list preference's value; "12.0" is stored as 12.
     */
    public static void setWidgetPref(int widgetId, String name, String value) {
        set(widgetId, name, (int) Float.parseFloat(value));
    }

    public static int getGfxDivisor(Context context, int widgetId) {
        // Same setting as getGfxRedraw.
        return getGfxRedraw(context, widgetId);
    }

    public static void setUpdateFrequency(Context context, int widgetId, String value) {
        // Goes through setWidgetPref, so a list value such as "10" or "10.0" is stored in
        // gfx_redraw as 10.
        setWidgetPref(widgetId, "gfx_redraw", value);
    }

    public static int getBackgroundStyle(Context context, int widgetId) {
        // Background style and applyBackground share the background key; setBackgroundStyle writes
        // the int directly.
        return applyBackground(context, widgetId);
    }

    public static void setBackgroundStyle(Context context, int widgetId, int style) {
        set(widgetId, "background", style);
    }

    public static boolean getShadow(Context context, int widgetId) {
        // Booleans are stored as 1 or 0, and any non-zero value reads as true.
        return get(widgetId, "shadow", 0) != 0;
    }

    public static void setShadow(Context context, int widgetId, boolean shadow) {
        set(widgetId, "shadow", shadow ? 1 : 0);
    }

    public static void setTextColor(Context context, int widgetId, int color) {
        set(widgetId, "text_color", color);
    }

    public static void setWidgetForegroundColor(Context context, int widgetId, int color) {
        // Foreground and text colour are one setting; since label and value colours fall back to
        // it, this also recolours those never set.
        setTextColor(context, widgetId, color);
    }

    public static void setWidgetSecondaryColor(Context context, int widgetId, int color) {
        set(widgetId, "secondary_color", color);
    }

    public static void setLookColor(Context context, int widgetId, int color) {
        set(widgetId, "look_color", color);
    }

    public static void setAccentColor(Context context, int widgetId, int color) {
        set(widgetId, "accent_color", color);
    }

    public static void setTextSize(Context context, int widgetId, String size) {
        // A list size is truncated: "13.5" is stored as 13.
        setWidgetPref(widgetId, "text_size", size);
    }

    public static int getFontStyle(Context context, int widgetId) {
        return applyFontStyle(context, widgetId);
    }

    public static void setFontStyle(Context context, int widgetId, int style) {
        set(widgetId, "font_style", style);
    }

    public static int getPaddingTop(Context context, int widgetId) {
        return get(widgetId, "padding_top", 0);
    }

    public static void setPaddingTop(Context context, int widgetId, int padding) {
        set(widgetId, "padding_top", padding);
    }

    public static int getPaddingBottom(Context context, int widgetId) {
        return get(widgetId, "padding_bottom", 0);
    }

    public static void setPaddingBottom(Context context, int widgetId, int padding) {
        set(widgetId, "padding_bottom", padding);
    }

    public static int getLabelColor(Context context, int widgetId) {
        // The fallback is the current text colour, read on each call, so an unset label colour
        // follows later text colour changes.
        return get(widgetId, "label_color", getTextColor(context, widgetId));
    }

    public static void setLabelColor(Context context, int widgetId, int color) {
        set(widgetId, "label_color", color);
    }

    public static int getValueColor(Context context, int widgetId) {
        // Same fallback as the label colour.
        return get(widgetId, "value_color", getTextColor(context, widgetId));
    }

    public static void setValueColor(Context context, int widgetId, int color) {
        set(widgetId, "value_color", color);
    }

    public static int getLabelSize(Context context, int widgetId) {
        return get(widgetId, "label_size", 0);
    }

    public static void setLabelSize(Context context, int widgetId, String size) {
        setWidgetPref(widgetId, "label_size", size);
    }

    // The gauge's low and high colours are its first and last gauge colours.
    public static int getLowColor(Context context, int widgetId) {
        return getGaugeColor(context, widgetId, 0);
    }

    public static void setLowColor(Context context, int widgetId, int color) {
        setGaugeColor(context, widgetId, 0, color);
    }

    public static int getHighColor(Context context, int widgetId) {
        return getGaugeColor(context, widgetId, 2);
    }

    public static void setHighColor(Context context, int widgetId, int color) {
        setGaugeColor(context, widgetId, 2, color);
    }

    public static boolean getGraphLegend(Context context, int widgetId) {
        // The legend defaults to shown (1).
        return get(widgetId, "graph_legend", 1) != 0;
    }

    public static void setGraphLegend(Context context, int widgetId, boolean legend) {
        set(widgetId, "graph_legend", legend ? 1 : 0);
    }

    // WidgetPrefListener stores the grid under the grid key followed by the widget id.
    public static boolean getGraphGrid(Context context, int widgetId) {
        // A boolean kept outside the widget_ key scheme, so get and set never reach it; it
        // defaults to on.
        return Prefs.getBoolean(context.getString(R.string.PREFSKEY_WIDGET_GFX_GRID) + widgetId, true);
    }

    public static int getGraphMode(Context context, int widgetId) {
        return get(widgetId, "graph_mode", 0);
    }

    public static void setGraphMode(Context context, int widgetId, int mode) {
        set(widgetId, "graph_mode", mode);
    }

    // The meter is the widget's level bar.
    public static int getMeterStyle(Context context, int widgetId) {
        // Reads level_style with its default 6, as getLevelStyle does.
        return getLevelStyle(context, widgetId);
    }

    public static void setMeterStyle(Context context, int widgetId, int style) {
        set(widgetId, "level_style", style);
    }

    public static int getMeterColor(Context context, int widgetId) {
        return get(widgetId, "meter_color", 0);
    }

    public static void setMeterColor(Context context, int widgetId, int color) {
        set(widgetId, "meter_color", color);
    }

    public static int getMeterBackColor(Context context, int widgetId) {
        return get(widgetId, "meter_back_color", 0);
    }

    public static void setMeterBackColor(Context context, int widgetId, int color) {
        set(widgetId, "meter_back_color", color);
    }

    /**
     * The icon setters write the keys the icon getters read, and the icon style goes to
     * icon_index.
     */
    public static void setWidgetIcon(Context context, int widgetId, int icon) {
        set(widgetId, "bottom_icon", icon);
    }

    public static void setWidgetIconAlternate(Context context, int widgetId, int icon) {
        set(widgetId, "bottom_icon_alt", icon);
    }

    public static void setWidgetIconTop(Context context, int widgetId, int icon) {
        set(widgetId, "top_icon", icon);
    }

    public static void setWidgetIconExtra(Context context, int widgetId, int icon) {
        set(widgetId, "extra_icon", icon);
    }

    public static void setWidgetIconStyle(Context context, int widgetId, int style) {
        set(widgetId, "icon_index", style);
    }

    // The content screen's data slots: the 2x1 widget's four corners, the 1x1 widget's two labels
    // and its level bars (data id + 1, 0 for none), and its center (data id + 1, 0 for the icon).
    public static int getTopLeftData(Context context, int widgetId) {
        return getTopLeftValue(context, widgetId);
    }

    public static void setTopLeftData(Context context, int widgetId, String value) {
        // Corner values pass through setWidgetPref and are stored as the data id without offset.
        setWidgetPref(widgetId, "top_left", value);
    }

    public static int getTopRightData(Context context, int widgetId) {
        return getTopRightValue(context, widgetId);
    }

    public static void setTopRightData(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "top_right", value);
    }

    public static int getBottomLeftData(Context context, int widgetId) {
        return getBottomLeftValue(context, widgetId);
    }

    public static void setBottomLeftData(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "bottom_left", value);
    }

    public static int getBottomRightData(Context context, int widgetId) {
        return getBottomRightValue(context, widgetId);
    }

    public static void setBottomRightData(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "bottom_right", value);
    }

    public static int getFirstData(Context context, int widgetId) {
        // First and second data are the memory and count settings under other names.
        return getMemoryValue(context, widgetId);
    }

    public static void setFirstData(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "memory", value);
    }

    public static int getSecondData(Context context, int widgetId) {
        return getCountValue(context, widgetId);
    }

    public static void setSecondData(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "count", value);
    }

    public static int getThirdData(Context context, int widgetId) {
        // right_level holds data id + 1, so its default 0 reads back as -1, none.
        return getRightLevelMode(context, widgetId) - 1;
    }

    /**
     * Uses Integer.parseInt, so unlike setWidgetPref a value such as "3.0" throws; "3" is stored
     * as 4.
     */
    public static void setThirdData(Context context, int widgetId, String value) {
        set(widgetId, "right_level", Integer.parseInt(value) + 1);
    }

    public static int getGaugeData(Context context, int widgetId) {
        // left_level comes back with its + 1 offset still in it: the default 1 is data id 0.
        return getLeftLevelMode(context, widgetId);
    }

    public static void setGaugeData(Context context, int widgetId, String value) {
        // Stored as given, so the caller supplies the offset value directly.
        setWidgetPref(widgetId, "left_level", value);
    }

    public static int getGaugeTextData(Context context, int widgetId) {
        // Drops the + 1 offset: the default 6 gives data id 5, and a stored 0 gives -1 for the
        // icon.
        return getCenterType(context, widgetId) - 1;
    }

    /**
     * Stores value + 1, so "-1" selects the icon (0) and "4" is stored as 5.
     */
    public static void setGaugeTextData(Context context, int widgetId, String value) {
        set(widgetId, "center_type", Integer.parseInt(value) + 1);
    }

    public static void setGaugeFormat(Context context, int widgetId, int format) {
        set(widgetId, "gauge_format", format);
    }

    // The data item a graph widget draws; below -1 it is switched off (-2 - id).
    public static int getWidgetValue(Context context, int widgetId) {
        // Both this and getWidgetSetting return the content setting unchanged, switched-off values
        // included.
        return getWidgetContent(context, widgetId);
    }

    public static int getWidgetSetting(Context context, int widgetId) {
        return getWidgetContent(context, widgetId);
    }

    public static void updateWidget(Context context, int widgetId, String value) {
        // The content arrives as list text and is truncated to an int before it is stored.
        setWidgetPref(widgetId, "content", value);
    }

    public static String getDataName(Context context, int dataId) {
        return getWidgetLabel(context, dataId);
    }

    public static String getSummary(Context context, int content) {
        // Maps a switched-off content back to its data id for the label: -5 gives 3, while -1 and
        // ids from 0 up pass through unchanged.
        return getDataName(context, content < -1 ? -2 - content : content);
    }

    public static int getPrimaryValue(Context context, int widgetId) {
        // Primary and secondary default to -1; getContentOptions and getExtraContentOptions read
        // them.
        return get(widgetId, "primary", -1);
    }

    public static void setPrimaryValue(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "primary", value);
    }

    public static int getSecondaryValue(Context context, int widgetId) {
        return get(widgetId, "secondary", -1);
    }

    public static void setSecondaryValue(Context context, int widgetId, String value) {
        setWidgetPref(widgetId, "secondary", value);
    }

    public static int getContentOptions(Context context, int widgetId) {
        return getPrimaryValue(context, widgetId);
    }

    public static int getExtraContentOptions(Context context, int widgetId) {
        return getSecondaryValue(context, widgetId);
    }

    public static void setFlag(Context context, int widgetId, boolean flag) {
        set(widgetId, "flag", flag ? 1 : 0);
    }

    public static int getClickShortcut(Context context, int widgetId) {
        return getShortcutId(context, widgetId);
    }

    public static int getLabelClickShortcut(Context context, int widgetId) {
        return getLabelShortcut(context, widgetId);
    }

    /**
     * Removes every setting of a deleted widget.
     */
    public static void removeWidget(Context context, int widgetId) {
        // One editor collects every removal so that they land together in the single commit at the
        // end.
        DatabasePreferencesEditor editor = Prefs.getEditor();
        // Only names in SETTINGS are removed, so a new per-widget setting must be listed there to
        // be cleared with its widget.
        for (String name : SETTINGS) {
            // A write still waiting for its commit would bring the setting back.
            DatabasePreferencesEditor.pendingWrites.remove(key(name, widgetId));
            // Removal is staged on the editor and takes effect only at the commit below.
            editor.remove(key(name, widgetId));
        }
        editor.commit();
    }
}
