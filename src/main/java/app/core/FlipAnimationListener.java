/*
 * When a flip animation ends, swaps which of two views is shown and gives the second view full
 * layout weight. visibleFirst tells which view was showing: true hides the first and shows the
 * second, and false does the reverse.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class FlipAnimationListener implements Animation.AnimationListener {
    /**
     * The fragment argument is not kept.
     */
    public FlipAnimationListener(CpuGpuSummaryFragment oTmp, boolean visibleFirsTmp, View first, View second) {
        visibleFirst = visibleFirsTmp;
        firstView = first;
        secondView = second;
    }

    /**
     * visible first view flag.
     */
    public final boolean visibleFirst;
    public final View firstView;
    public final View secondView;

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        Log.w("3c.app.cpu", "onAnimationEnd " + visibleFirst);
        if (visibleFirst) {
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.VISIBLE);
        } else {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.GONE);
        }

        // The cast requires the second view to sit in a LinearLayout. The parent's requestLayout
        // makes the changed weight take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondView.getLayoutParams();
        params.weight = 1.0f;
        secondView.getParent().requestLayout();

    }

}
