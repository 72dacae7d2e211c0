/*
 * Relays every scroll position change, after the platform handles it, to the one registered
 * listener, if any.
 */
package lib3c.app.cpu_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical scroll view that reports its scrolling, so that another view can follow it.
 */
public class ScrollView extends android.widget.ScrollView {
    public interface ScrollViewListener {
        void onScrollChanged(View view, int x, int y);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the reports.
     */
    public ScrollViewListener scrollListener;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Platform handling runs first, so the listener is told only after the scroll is applied.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, x, y);
    }
}
