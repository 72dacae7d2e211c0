/*
 * Keeps graph samples as pairs of integers in a SQLite table named gfx_ plus the given name,
 * creating the table on construction if it is missing. addSample appends one row, and clear drops
 * and recreates the table. Both log exceptions rather than propagate them.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

public class GraphHistoryStore extends DatabaseManager {
    public int min;
    public String name;
    public int max;

    public GraphHistoryStore(Context context, String name) {
        super(context, new DatabaseSpec(11));
        this.name = name;
        getDatabase().execSQL("create table if not exists gfx_" + name + " (val integer not null, " + "val2" + " integer not null);");
    }

    public void addSample(int value, int value2) {
        try {
            ContentValues data = new ContentValues();
            data.put("val", value);
            data.put("val2", value2);

            getDatabase().insert("gfx_" + name, null, data);
        } catch (Exception e) {
            Log.e("3c.icons", "Cannot save graph history");
        }
    }

    public void clear() {
        try {
            getDatabase().execSQL("DROP TABLE gfx_" + name);
            // If the DROP throws, the exception skips this CREATE as well.
            getDatabase().execSQL("create table gfx_" + name + " (val integer not null, val2 integer not null);");
        } catch (Exception e) {
            Log.e("3c.icons", "Error clearing graph history");
        }
    }
}
