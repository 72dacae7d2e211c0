package app.core;

import android.content.Context;

/**
 * View with an empty widget name.
 */
public class EmptyNotice extends WidgetData {


    @Override
    public String getWidgetName() {
        // Returns an empty name rather than null.
        return "";
    }

    public EmptyNotice(Context context, NoticeData config) {
        super(context, config);
    }
}
