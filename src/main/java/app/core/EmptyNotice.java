package app.core;

import android.content.Context;

/**
 * View with an empty widget name.
 */
public class EmptyNotice extends CpuBaseView {


    @Override
    public String getWidgetName() {
        // Returns an empty name rather than null.
        return "";
    }

    public EmptyNotice(Context context, ViewConfig config) {
        super(context, config);
    }
}
