// Stand-in for Google Play services' argument checks (named c in the app's shrunk build).
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class c_2 {
    /** The text itself; an IllegalArgumentException when it is null or empty. */
    public static String c(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }
}
