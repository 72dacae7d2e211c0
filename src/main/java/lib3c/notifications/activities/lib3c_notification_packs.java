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

    /** True when the pack line's package is the app itself, which is not offered as a pack. */
    public static boolean isSamePackage(String ownPackage, String packPackage) {
        return ownPackage.equals(packPackage);
    }
}
