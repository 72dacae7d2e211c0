/*
 * Adapts a schema object to Android's SQLiteOpenHelper: the constructor passes the schema's name
 * and version to the helper, and the create and upgrade hooks hand the database to the schema,
 * logging any failure and rethrowing it. Downgrades are accepted without touching the schema.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    public DatabaseSchema definition;

    public DbHelper(final Context context, final DatabaseSchema definition) {
        // The application context lets the helper outlive any activity that creates it.
        super(context.getApplicationContext(), definition.getName(), null, definition.getVersion());
        this.definition = definition;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // A failure in onCreate is logged and rethrown so the create transaction rolls back and
        // the database is not stamped with the new version.
        try {
            this.definition.onCreate(db);
        } catch (final Exception e) {
            Log.e("3c.db", "Failed to create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * lower version opens without schema changes.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldV, final int newV) {
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldV, final int newV) {
        DebugLog2.log(new StringBuilder("Upgrading database '").append(this.getDatabaseName()).append("' from version ").append(oldV).append(" to "), newV, "3c.db");
        try {
            this.definition.onUpgrade(db, oldV, newV);
        } catch (final Exception e) {
            Log.e("3c.db", "Error upgrading database from version " + oldV + " to " + newV, e);
            ErrorLog.logException(e, true);
            // Rethrowing after logging lets the upgrade transaction roll back, so the stored
            // version stays at oldV.
            throw e;
        }
        // Logged only when the schema upgrade returned normally.
        DebugLog2.log(new StringBuilder("Done upgrading database '").append(this.getDatabaseName()).append("' from version ").append(oldV).append(" to "), newV, "3c.db");
    }
}
