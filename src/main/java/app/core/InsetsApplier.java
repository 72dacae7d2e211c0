/*
 * Forwards every window-insets pass to zzab.zzs with the stored activity and returns its result.
 * The utils argument is not kept.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.ads.internal.util.zzab;

public final class InsetsApplier implements View.OnApplyWindowInsetsListener {
    public final Activity activity;

    public InsetsApplier(zzab utils, Activity _a) {
        activity = _a;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View _v, final WindowInsets _wi) {
        return zzab.zzs(activity, _v, _wi);
    }
}
