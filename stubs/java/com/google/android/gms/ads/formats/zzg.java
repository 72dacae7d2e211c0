// Stand-in for the Google Mobile Ads SDK's native ad view (zzg in the SDK).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class zzg extends FrameLayout {
    public zzg(Context context) {
        super(context);
    }
}
