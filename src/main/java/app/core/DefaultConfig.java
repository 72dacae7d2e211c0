/*
 * A DatabaseManager built with no context and no database.
 */
package app.core;

public class DefaultConfig extends DatabaseManager {
    public static final int flags = 0;

    protected DefaultConfig() {
        super(null, (android.database.sqlite.SQLiteDatabase) null);
    }
}
