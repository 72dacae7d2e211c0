package app.core;

import android.content.Context;
import android.graphics.Color;

import ccc71.cpu.huawei.R;

/**
 * The overlay widget's settings, in Prefs: whether it shows, the widget data item (an id of
 * lib3c.ui.lib3c_widgets, -1 for none) at each of its six places, and its text and outline colours
 * ("#AARRGGBB", 0 for the system's default outline).
 */
public class OverlaySettings {
    public static boolean isEnabled(Context context) {
        return Prefs.getBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET), false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        Prefs.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET), enabled);
    }

    public static int getTopLeft(Context context) {
        return get(context, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT);
    }

    public static int getTopCenter(Context context) {
        return get(context, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER);
    }

    public static int getTopRight(Context context) {
        return get(context, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT);
    }

    public static int getBottomLeft(Context context) {
        return get(context, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT);
    }

    public static int getBottomCenter(Context context) {
        return get(context, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER);
    }

    public static int getBottomRight(Context context) {
        return get(context, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT);
    }

    public static int getTextColor(Context context) {
        return Color.parseColor(Prefs.getString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR), "#FFFFFFFF"));
    }

    public static int getOutlineColor(Context context) {
        return Color.parseColor(Prefs.getString(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR), "#00000000"));
    }

    private static int get(Context context, int key) {
        return Integer.parseInt(Prefs.getString(context.getString(key), "-1"));
    }
}
