/*
 * Resolves a color attribute from the context's current theme, returning the given default when
 * the theme doesn't define it.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

public class ThemeUtils {
    public static int getThemeColor(Context context, @AttrRes int attr, int defaultColor) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return obtainStyledAttributes.getColor(0, defaultColor);
        } finally {
            // Recycled in finally so the TypedArray is released even if getColor throws.
            obtainStyledAttributes.recycle();
        }
    }
}
