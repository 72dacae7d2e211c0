// provisional: owned by issue 4
package app.core;

import android.content.Context;

public class DialogFactory {
    public static ThemedAlertBuilder createBuilder(Context context) {
        return new ThemedAlertBuilder(context, ThemedAlertBuilder.DEFAULT_STYLE);
    }
}
