package app.core;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Cross-fades two views in a LinearLayout while changing shownView's layout weight, so the parent
 * resizes as the alpha changes.
 */
public class ViewFadeAnimation extends Animation {

    public final boolean fadeIn;
    public float initialFraction = 0.0f;
    public final View shownView;
    public final View hiddenView;

    /**
     * Create a new animation to fade one view in and another out
     *
     * @param fragment the owning fragment
     * @param fadeIn  <code>true</code> if the active view fades in
     * @param activeView the active view
     * @param idleView the idle (hidden) view
     */
    public ViewFadeAnimation(CpuGpuSummaryFragment fragment, boolean fadeIn, View activeView, View idleView) {
        this.fadeIn = fadeIn;
        shownView = activeView;
        hiddenView = idleView;
    }

    @Override
    public boolean willChangeBounds() {
        // Returns true because the weight change alters the views' bounds on every frame.
        return true;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // On the final frame only a fade-out changes anything: it resets the weight to 1 and hides
        // shownView. A fade-in keeps the last frame's state.
        if (interpolatedTime >= 1.0f) {
            Log.w("3c.app.cpu","applyTransformation " + interpolatedTime);
            if (!fadeIn) {
                ((LinearLayout.LayoutParams) shownView.getLayoutParams()).weight = 1f;
                shownView.setVisibility(View.GONE);
            }
        }
        else {
            // save initial transformation
            if (initialFraction == 0.0f)
                initialFraction = interpolatedTime;

            // apply alpha and weight
            if (fadeIn) {
                // The weight is -ln(t). It is large near t=0, about 0.69 at t=0.5 and 0 at t=1. At
                // exactly t=0 it is infinite.
                hiddenView.setAlpha(1 - interpolatedTime);
                shownView.setAlpha(interpolatedTime);
                shownView.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) shownView.getLayoutParams()).weight = (float)-Math.log(interpolatedTime);
            }
            else {
                // The weight is -ln(1-t). It is 0 at the start and grows without bound as t nears
                // 1, which is why the final frame resets it to 1.
                hiddenView.setAlpha(interpolatedTime);
                hiddenView.setVisibility(View.VISIBLE);
                shownView.setAlpha(1 - interpolatedTime);
                shownView.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) shownView.getLayoutParams()).weight = (float)-Math.log(1 - interpolatedTime);
            }
            // Without a new layout pass the new weight would not take effect.
            shownView.getParent().requestLayout();
        }
    }
}
