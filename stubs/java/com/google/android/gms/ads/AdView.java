// Stand-in for the Google Mobile Ads SDK's banner AdView: a plain labelled view that shows where
// the banner would be, sized by its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
        int height = adSize.getHeight() < 0 ? (int) (50 * density) : (int) (adSize.getHeight() * density);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void loadAd(AdRequest request) {
        setContentDescription("Ad");
    }
}
