/*
 * Reads one notification_data row for a feature from database spec 11. It copies the row's columns
 * into an icons_notification_data through reflection over that class's public fields. When no row
 * matches or the cursor is null, the result is a default object carrying only the requested
 * feature.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Field;

import lib3c.features.resources.data.icons_notification_data;

public class NotificationDataDao extends DatabaseManager {

    public NotificationDataDao(Context context) {
        super(context, new DatabaseSpec(11));
    }

    public icons_notification_data getNotificationData(String feature) {
        icons_notification_data ret = null;
        Cursor cur = getDatabase().query("notification_data", null, "feature = ?", new String[]{String.valueOf(feature)}, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                ret = new icons_notification_data();
                // Each public field except id is filled from the column with the same name. Int
                // fields use getInt, boolean fields are true for any non-zero int, String fields
                // use getString, and other types keep their defaults. A failed read or set is
                // swallowed, so the remaining fields still load.
                for (Field field : icons_notification_data.class.getFields()) {
                    if (field.getName().equals("id")) continue;
                    int column = cur.getColumnIndex(field.getName());
                    try {
                        if (field.getType() == Integer.TYPE) {
                            field.set(ret, cur.getInt(column));
                        } else if (field.getType() == Boolean.TYPE) {
                            field.set(ret, cur.getInt(column) != 0);
                        } else if (field.getType() == String.class) {
                            field.set(ret, cur.getString(column));
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // always closed
            cur.close();
        }
        if (ret == null) {
            ret = new icons_notification_data();
            ret.feature = feature;
        }
        return ret;
    }
}
