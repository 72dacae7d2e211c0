// provisional: owned by issue 16
package lib3c.notifications.activities;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The notification icon packs screen.
 */
public class lib3c_notification_packs extends Activity {
    /** One icon pack of the list. */
    public static class PackEntry {
        public String name;
        public String packageName;
    }

    /** The installed packs, in the order of their rows. */
    public final ArrayList<PackEntry> packs = new ArrayList<>();
    /** Set when a pack's own settings screen is opened from here. */
    public boolean configOpened;

    /** True when the pack line's package is the app itself, which is not offered as a pack. */
    public static boolean isSamePackage(String ownPackage, String packPackage) {
        return ownPackage.equals(packPackage);
    }
}
