package app.core;

import android.content.Context;

/**
 * Keys of per-widget settings: the setting's key resource, "_" and the widget id.
 */
public class PrefKeys {
    public static String buildPrefKey(Context context, int keyId, StringBuilder sb, int widgetId) {
        return sb.append(context.getString(keyId)).append('_').append(widgetId).toString();
    }
}
