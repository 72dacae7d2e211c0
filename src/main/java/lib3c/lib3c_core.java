package lib3c;

import android.content.Context;

import java.util.UUID;

import app.core.Prefs;

/**
 * The root and file facade lib3c under the name the application uses, with the start-up of the
 * core: the app's context and settings, and this install's id.
 */
public class lib3c_core extends lib3c {
    /** Device settings can be changed (root), not only shown */
    public static boolean canModify = controlAllowed;
    /** Made on the first start and kept in the settings */
    public static String uuid;

    public static void init(Context context) {
        initContext(context);
        Prefs.load(context);
        uuid = Prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            Prefs.putString("uuid", uuid);
        }
    }
}
