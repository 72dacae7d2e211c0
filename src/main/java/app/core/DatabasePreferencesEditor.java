/*
 * A SharedPreferences.Editor that keeps every value as a string row of the shared_prefs table in
 * the PreferencesStore database, with store.cache mirroring it for reads. Puts made on the main
 * thread go only into the static pendingWrites queue and the cache; commit, or apply, later moves
 * them to the database. Puts from other threads write at once through writeWithRetry. clear and
 * remove act on the database and the cache immediately.
 */
package app.core;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * the actual preferences editing interface
 *
 *
 */
public class DatabasePreferencesEditor implements SharedPreferences.Editor {

    /**
     * Static, so one queue is shared by every editor instance; a second put for a key replaces the
     * queued value.
     */
    public static ConcurrentHashMap<String, String> pendingWrites = new ConcurrentHashMap<>();

    public PreferencesStore store;

    public DatabasePreferencesEditor(PreferencesStore db) {
        store = db;
    }

    /**
     * Store the specified key value pair in the preferences database
     */
    public void storeValue(String key, String value) {
        // Without a database, or with a null key, the put is dropped silently.
        if (store.getDatabase() == null || key == null) return;
        // A null value deletes the key, as remove does.
        if (value == null) {
            remove(key);
            return;
        }
        String curValue = store.cache.get(key);
        // A value equal to the cached one causes no write, so repeated puts of the same value do
        // nothing.
        if (curValue == value) return;
        if (curValue != null && curValue.equals(value)) return;
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // on the main thread the write is queued for a later commit
            pendingWrites.put(key, value);

            // also cache it so that reads return the new value
            store.cache.put(key, value);
        } else {
            // Five retries mean up to six attempts in all.
            writeWithRetry(key, value, 5);
        }
    }

    @Override
    public void apply() {
        // On the main thread the commit runs in a background task, one after another; elsewhere it
        // runs on the calling thread.
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            new BackgroundTask2(-1) {
                @Override
                public Object doInBackground(Object[] params) {
                    DatabasePreferencesEditor.this.commit();
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {

                }
            }.executeSerial();
        } else
            commit();
    }

    /**
     * A key already in the cache is updated, with an insert if no row matched; an unknown key uses
     * replace, falling back to update. Only a count of at least one counts as saved. Any exception
     * sleeps 100 ms and recurses with retry minus one; once retry reaches zero, the exception is
     * dropped without a log.
     */
    public final void writeWithRetry(String key, String value, int retry) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);

        try {
            int count;
            if (store.cache.containsKey(key)) {
                count = store.getDatabase().update("shared_prefs", cv, "key = ?", new String[]{String.valueOf(key)});
                if (count == 0) {
                    long ret = store.getDatabase().insert("shared_prefs", null, cv);
                    count = ret == -1 ? 0 : 1;
                }
            } else {
                long ret = store.getDatabase().replace("shared_prefs", null, cv);
                count = ret == -1 ? 0 : 1;
                if (count == 0) count = store.getDatabase().update("shared_prefs", cv, "key = ?", new String[]{String.valueOf(key)});
            }
            if (count >= 1) {
                // keep the cache in line with the database, unless a newer value waits for commit
                if (!pendingWrites.containsKey(key)) store.cache.put(key, value);
            } else {
                Log.e("3c.settings", "Failed to save shared preference " + key + " = " + value);
            }
        } catch (Exception ex) {
            if (retry > 0) {
                // retry after a short pause
                SystemClock.sleep(100);
                writeWithRetry(key, value, retry - 1);
            }
        }
    }

    @Override
    public SharedPreferences.Editor clear() {
        // Deletes all rows and empties the cache but leaves queued entries in pendingWrites, which
        // a later commit still stores.
        if (store.getDatabase() != null) {
            store.getDatabase().delete("shared_prefs", null, null);
            store.cache.clear();
        }
        return this;
    }

    @Override
    public boolean commit() {
        // The queue is copied and the copied entries are removed from it; the database writes run from the copy.
        HashMap<String, String> writeList = new HashMap<>(pendingWrites);
        // remove(key, value) drops an entry only while it still holds the copied value, so a put
        // made during the copy stays queued for the next commit.
        for (Map.Entry<String, String> entry : writeList.entrySet())
            pendingWrites.remove(entry.getKey(), entry.getValue());
        // nothing to write

        if (writeList.size() == 0)
            return true;

        if (store.getDatabase() != null) {
            Log.w("3c.settings", "Commiting " + writeList.size() + " shared preferences");
            for (String key : writeList.keySet())
                writeWithRetry(key, writeList.get(key), 5);
            writeList.clear();
            return true;
        } else {
            // Returns false; the copied entries were already removed from the queue by this point.
            Log.e("3c.settings", "Could not commit " + writeList.size() + " shared preferences");
            return false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Numbers and booleans are stored via String.valueOf; for example, true becomes "true" and
     * 1.5f becomes "1.5".
     */
    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        storeValue(key, String.valueOf(value));
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        storeValue(key, String.valueOf(value));
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        storeValue(key, String.valueOf(value));
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        storeValue(key, String.valueOf(value));
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        storeValue(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        // Acts at once on any thread; pendingWrites is not touched here.
        if (store.getDatabase() != null) {
            int count = store.getDatabase().delete("shared_prefs", "key = ?", new String[]{String.valueOf(key)});
            if (count >= 1) {
                Log.v("3c.settings", "Removed key " + key);
            }
            store.cache.remove(key);
        }
        return this;
    }
}
