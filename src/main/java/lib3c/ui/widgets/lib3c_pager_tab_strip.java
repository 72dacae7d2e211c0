/*
 * Tab strip kept in step with a ViewPager. setViewPager registers the strip as a page listener and
 * builds one text tab per adapter page. updateLayout restyles every tab from the pager's current
 * item. A tab click moves the pager to that tab's child index, so the children must stay in page
 * order. Page events go to the optional pageListener after the strip has updated itself, and the
 * long-click listener is stored so that rebuilt tabs get it too.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.Prefs;

/**
 * Row of tab titles for a ViewPager, one child per page: a tap shows its page, the selected tab
 * is marked with the accent colour, and page changes are passed on to the page listener.
 */
public class lib3c_pager_tab_strip extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageListener;
    public View.OnLongClickListener tabLongClickListener;
    public boolean bottomStrip;

    public lib3c_pager_tab_strip(Context context) {
        this(context, null);
    }

    public lib3c_pager_tab_strip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        // Unregisters from the previous pager so that it stops driving this strip.
        if (this.pager != null)
            this.pager.removeOnPageChangeListener(this);
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // The tabs show the adapter as it is now; refreshTabs rebuilds them later.
        initTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Replaces the view's own long-click setter: the listener goes to each tab and is never
        // set on the strip itself.
        tabLongClickListener = listener;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnLongClickListener(listener);
    }

    public void setBottomStrip(boolean bottom) {
        bottomStrip = bottom;
        updateLayout();
    }

    /** Builds one tab per page of the pager's adapter. */
    public void initTabs() {
        // Old tabs are removed first, so calling this again never duplicates them.
        removeAllViews();
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        // Without a pager or an adapter the strip stays empty.
        if (adapter == null)
            return;
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new lib3c_text_view(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(this);
            tab.setOnLongClickListener(tabLongClickListener);
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateLayout();
    }

    public void refreshTabs() {
        initTabs();
    }

    /** Marks the current tab; a bottom strip keeps its titles at the top edge. */
    public void updateLayout() {
        // -1 matches no child, so without a pager every tab looks unselected.
        int current = pager != null ? pager.getCurrentItem() : -1;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == current;
            tab.setAlpha(selected ? 1f : 0.6f);
            // The accent colour with its alpha replaced by 0x40, about a quarter opaque;
            // unselected tabs get no background.
            tab.setBackgroundColor(selected ? Prefs.getAccentColor() & 0x40ffffff : 0);
            // This replaces the centred gravity set in initTabs: a bottom strip aligns the titles
            // to the top edge, and any other strip to the bottom edge.
            tab.setGravity((bottomStrip ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
        }
        requestLayout();
    }

    @Override
    public void onClick(View tab) {
        // The child index equals the page index because initTabs adds the tabs in page order.
        if (pager != null)
            pager.setCurrentItem(indexOfChild(tab));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null)
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Restyled before the listener runs, so the listener already sees the new tab marked.
        updateLayout();
        if (pageListener != null)
            pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null)
            pageListener.onPageScrollStateChanged(state);
    }
}
