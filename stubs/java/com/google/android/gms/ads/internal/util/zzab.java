// Stand-in for the Google Mobile Ads SDK's window utilities (zzab in the SDK): with no ad overlay to
// make room for, the insets pass through unchanged.
package com.google.android.gms.ads.internal.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

public class zzab {
    public static WindowInsets zzs(Activity activity, View view, WindowInsets insets) {
        return insets;
    }
}
