/*
 * Stores search strings per group in a search_history table and returns matches newest first.
 * addSearchString skips exact duplicates within a group, and searchHistory finds substring matches
 * with LIKE.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class SearchHistory extends DatabaseManager {
    public SearchHistory(Context context) {
        super(context, new DatabaseSpec(15));
    }

    /**
     * The caller owns the returned cursor and must close it; null means the query failed. The term
     * is wrapped in % on both sides, so any % or _ it contains also acts as a wildcard.
     */
    public Cursor searchHistory(String group, String search_string) {
        try {
            Cursor cursor = getDatabase().query("search_history",
                    new String[] { "_id", "search_string" },
                    "group_id = ? and search_string like ?",
                    new String[] { String.valueOf(group), "%" + search_string + "%" }, null, null, "_id DESC");
            Log.d("3c.ui.utils", "Loaded history cursor " + cursor + " for group " + group + " with " + cursor.getCount() + " strings");
            return cursor;
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Can't load history for group " + group, e);
            return null;
        }
    }

    /**
     * Returns false only when the string is already stored for the group. A failed duplicate check
     * counts as not existing, and a failed insert is logged but still returns true.
     */
    public boolean addSearchString(String group, String search_string) {
        boolean alreadyExists = false;

        try {
            Cursor cursor = getDatabase().query("search_history", new String[] {"_id", "search_string"},
                    "group_id = ? and search_string = ?",
                    new String[] { String.valueOf(group), String.valueOf(search_string) }, null, null, null);
            if (cursor != null) {
                alreadyExists = (cursor.getCount() != 0);
                cursor.close();
            }
        }
        catch (Exception e) {
            Log.e("3c.ui.utils", "Can't check history for group " + group + " / " + search_string, e);
        }

        if (alreadyExists)
            return false;

        ContentValues values = new ContentValues();

        values.put("group_id", group);
        values.put("search_string", search_string);

        try {
            getDatabase().insert("search_history", null, values);
            Log.d("3c.ui.utils", "Insert " + search_string + " into search history for " + group);
        }
        catch (Exception e) {
            Log.w("3c.ui.utils", "Failed to store search string " + group + " / " + search_string, e);
        }
        return true;
    }
}
