/*
 * Resolves a Context, View or Fragment to its application context, then posts a Toast to a Handler
 * on the main looper, so callers on worker threads can use it. The int overloads look up a string
 * resource first. showMessage, showToast and showViewMessage each forward to show unchanged.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Shows a short message (a toast) from any thread. The target is a Context, a View or a
 * Fragment; a detached view or fragment shows nothing.
 */
public final class MessageUtil {
    public static void showText(Object target, final CharSequence text, final boolean longDuration) {
        final Context context = contextOf(target);
        if (context == null)
            return;
        // Posting to the main looper builds and shows the toast on the UI thread, whatever thread
        // called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Object target, int message, boolean longDuration) {
        // The string is looked up on the calling thread before posting, and nothing shows when the
        // target yields no context.
        Context context = contextOf(target);
        if (context != null)
            showText(context, context.getString(message), longDuration);
    }

    public static void showMessage(Object target, int message, boolean longDuration) {
        show(target, message, longDuration);
    }

    public static void showToast(Object target, int message, boolean longDuration) {
        show(target, message, longDuration);
    }

    public static void showViewMessage(Object target, int message, boolean longDuration) {
        show(target, message, longDuration);
    }

    private static Context contextOf(Object target) {
        if (target instanceof Context)
            return ((Context) target).getApplicationContext();
        if (target instanceof View)
            return ((View) target).getContext().getApplicationContext();
        // An unattached fragment falls through to null, since requireContext would throw for it.
        if (target instanceof Fragment && ((Fragment) target).getContext() != null)
            return ((Fragment) target).requireContext().getApplicationContext();
        // Any other type, null included, gives null, and callers then show nothing.
        return null;
    }
}
