/*
 * Sends one broadcast per entry to cancel its notification; an empty list returns before anything
 * is logged.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class NotificationCanceller {
    public void cancelNotifications(Context context, ArrayList<ConfigEntry> features) {
        if (features.size() == 0) {
            return;
        }

        Log.i("3c.notifications", "Cancelling external system notifications");
        for (ConfigEntry pack : features) {
            Intent intent = new Intent();
            // Names with this package prefix are sent to the explicit component name +
            // ".pmw_notification". Other names go to the class registered for the feature, with
            // the name in the "feature" extra.
            if (pack.name.startsWith("ccc71.")) {
                intent.setClassName(pack.name, pack.name + ".pmw_notification");
            } else {
                intent.setClass(context, FeatureRegistry.getFeatureClass(pack.name));
                intent.putExtra("feature", pack.name);
            }
            context.sendBroadcast(intent);
        }
    }
}
