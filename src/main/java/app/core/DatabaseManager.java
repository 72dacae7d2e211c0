/*
 * Shares one SQLiteDatabase per schema name among manager instances, counting users in static maps
 * guarded by one lock. Constructing a manager registers a user and opens the database only for the
 * first one. close() releases that user and closes the handle and helper when the count reaches
 * zero. getDatabase() reopens a missing handle, and the finalizer warns about managers that were
 * never closed.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;

import lib3c.lib3c_root;

public class DatabaseManager {
    public DbHelper helper;
    /**
     * Guards lockCounts and databases, which are static and keyed by schema name.
     */
    public static final Object lock = new Object();
    public static HashMap<String,Integer> lockCounts = new HashMap<>();
    public static HashMap<String,SQLiteDatabase> databases = new HashMap<>();
    public final Context context;
    public boolean open;
    public Exception leakTrace;
    public DatabaseSchema schema;

    public DatabaseManager(@NonNull Context context, DatabaseSchema schema) {
        this.context = context.getApplicationContext();
        this.schema = schema;
        // Created here so the warning in finalize() carries the stack trace of where this manager
        // was built.
        leakTrace = new Exception("Process has leaked " + this.getClass().getName());
        synchronized (lock) {
            // Example: with no entry, getLockCount() gives -1, acquireLock() stores 1 and returns
            // 0, so the database opens; a second manager stores 2, gets 1 and reuses the open
            // handle.
            int count = acquireLock();
            if (count == 0) openDatabase();
            open = true;
        }
    }

    public DatabaseManager(Context context, SQLiteDatabase db) {
        if (context != null)
            this.context = context.getApplicationContext();
        else
            this.context = null;
        // schema is not set by this constructor, so getDatabaseName() is null and the given handle
        // is stored and counted under the null key.
        synchronized (lock) {
            databases.put(getDatabaseName(), db);
            acquireLock();
        }
    }

    public void close() {
        // The open flag makes repeated close() calls release only one user.
        if (!open) return;

        leakTrace = null;
        open = false;

        synchronized (lock) {
            int count = getLockCount();
            if (count > 0) count--;

            // Record current count
            lockCounts.put(getDatabaseName(), count);
            if (count == 0) {
                // no more users, close it
                SQLiteDatabase db = databases.remove(getDatabaseName());
                if (db != null) db.close();
                if (helper != null) {
                    helper.close();
                    helper = null;
                    schema = null;
                }
            }
        }
    }

    public final String getDatabaseName() {
        return schema != null?schema.getName():null;
    }

    // increments the lock count and returns the previous one
    public final int acquireLock() {
        int count = Math.max(getLockCount(), 0);
        count++;
        lockCounts.put(getDatabaseName(), count);
        return count - 1;
    }

    public SQLiteDatabase getDatabase() {
        SQLiteDatabase db = databases.get(getDatabaseName());
        // openDatabase() logs and swallows its failures, so the second lookup can still return
        // null.
        if (db == null) {
            Log.e("3c.db", "Error DB is NULL, lock_count = " + lockCounts.get(getDatabaseName()), new Exception("DB is NULL or closed"));
            synchronized (lock) {
                openDatabase();
            }
        }
        return databases.get(getDatabaseName());
    }

    public int getLockCount() {
        Integer count = lockCounts.get(getDatabaseName());
        return (count == null)?-1:count;
    }

    /**
     * Both callers hold lock here, since this reads and writes the shared databases map.
     */
    public final void openDatabase() {
        if (helper == null) {
            helper = new DbHelper(context, schema);
        }
        try {
            SQLiteDatabase db = databases.get(getDatabaseName());
            if (db == null) {
                // Setup new database adapter
                db = helper.getWritableDatabase();
                databases.put(getDatabaseName(), db);

                // A read-only handle gets the app data directory's owner and mode reset through
                // root helpers, then one more writable open.
                if (db.isReadOnly()) {
                    Log.e("3c.db", "DB is READ-ONLY, attempting to repair");
                    db.close();

                    // restore ownership and permissions of the data folder
                    int uid = context.getApplicationInfo().uid;
                    String data = context.getApplicationInfo().dataDir;
                    lib3c_root.chown(lib3c_root.hasRoot(), true, String.valueOf(uid), String.valueOf(uid), data);
                    lib3c_root.chmod(lib3c_root.hasRoot(), true, "755", data);

                    db = helper.getWritableDatabase();
                    databases.put(getDatabaseName(), db);
                    if (db.isReadOnly()) Log.e("3c.db", "Can't open WRITABLE DB");
                } else if (!db.isOpen()) {
                    Log.e("3c.db", "DB is NOT actually opened, attempting again in 1 second");
                    db.close();
                    databases.remove(getDatabaseName());
                    SystemClock.sleep(500);
                    openDatabase();
                    return;
                }

                // The schema's open hook runs only for a handle newly put in the map, not for a
                // reused one.
                schema.onOpen(db);
            }
        } catch (Exception ex) {
            // Database couldn't be opened, just log
            Log.e("3c.db", "Can't open DB", ex);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // close() clears both fields, so a closed manager never logs this warning.
        if (leakTrace != null || open) {
            Log.w("3c.db", this.getClass().getName() + ".close() was never called to clean-up resources", leakTrace);
            new BackgroundTask3() {
                @Override
                public void runInBackground() {
                    close();
                }

            };
        }
    }
}
