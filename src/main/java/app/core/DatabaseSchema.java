/*
 * Describes a SQLite database by name and version, with hooks for creating, opening and upgrading
 * it.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseSchema {
    int getVersion();

    String getName();

    void onCreate(SQLiteDatabase db);

    void onOpen(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
