// provisional: owned by issue 4
package app.core;

import android.content.Context;

/**
 * Builders for the app's themed dialogs.
 */
public class DialogFactory {
    public static ThemedAlertBuilder create(Context context) {
        return new ThemedAlertBuilder(context, ThemedAlertBuilder.DEFAULT_STYLE);
    }

    public static ThemedAlertBuilder themedBuilder(Context context) {
        return create(context);
    }
}
