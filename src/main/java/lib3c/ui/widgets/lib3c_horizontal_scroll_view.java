/*
 * Horizontal scroll view that forwards each change of scroll position, with the new x and y, to
 * one optional listener set through setOnScrollViewListener.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports its scrolling, so that another view can follow it.
 */
public class lib3c_horizontal_scroll_view extends HorizontalScrollView {
    public interface OnScrollListener {
        void onScrollChanged(View view, int x, int y);
    }

    public OnScrollListener scrollListener;

    public lib3c_horizontal_scroll_view(Context context) {
        super(context);
    }

    public lib3c_horizontal_scroll_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The base handling runs first, so the listener sees the view already at its new position.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, x, y);
    }
}
