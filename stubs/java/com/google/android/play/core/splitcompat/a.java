// Stand-in for Play Core's SplitCompat entry (named a in the app's shrunk build): makes the app's
// split APKs loadable in a context. No Play Store installs splits here, so there are none to add;
// each context it was called with is remembered, and the call succeeds.
package com.google.android.play.core.splitcompat;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class a {
    public static final Set<Context> INSTALLED = Collections.newSetFromMap(new WeakHashMap<>());

    public static boolean c(Context context, boolean emulated) {
        INSTALLED.add(context);
        return true;
    }
}
