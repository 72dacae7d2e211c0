package app.core;

import android.widget.RemoteViews;

/**
 * The settings of one home-screen widget, loaded by its provider's loadConfig, with the data items
 * created for its labels and level bars and the views last built for it.
 */
public class NoticeData {
    public int widgetId;
    public boolean lightTheme;
    public int textColor;
    public float textSize;
    public int iconIndex;
    public int levelStyle;
    public int shortcutId;
    public int labelShortcut = -1;
    public int offsetX;
    public int offsetY;

    public int centerType;
    public int bottomIcon;
    public int topIcon;
    public int leftLevelMode;
    public int rightLevelMode;
    public int countValue;
    public int memoryValue;
    public int topLeftValue;
    public int topRightValue;
    public int bottomLeftValue;
    public int bottomRightValue;

    public WidgetData leftLevelView;
    public WidgetData rightLevelView;
    public WidgetData countView;
    public WidgetData memoryView;
    public WidgetData centerView;
    public WidgetData topLeftView;
    public WidgetData topRightView;
    public WidgetData bottomLeftView;
    public WidgetData bottomRightView;

    public RemoteViews views;

    public NoticeData(int widgetId) {
        this.widgetId = widgetId;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }
}
