// provisional: owned by issue 16
package lib3c.notifications.activities;

import android.app.Activity;

/**
 * The notification icon packs screen.
 */
public class lib3c_notification_packs extends Activity {
    /** One icon pack of the list. */
    public static class PackEntry {
        public String name;
    }
}
