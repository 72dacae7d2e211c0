/*
 * Reads saved network-folder definitions from a database table into a name-sorted map. It handles
 * both the current table and an older table whose type column holds numbers instead of names.
 * Missing optional columns get fixed defaults, so the same reader works across table versions.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.TreeMap;

public class NetFolderDatabase extends DatabaseManager
{
    /**
     * Keyed by folder name using the shared collator, so two names the collator treats as equal
     * keep only the later row.
     */
    public TreeMap<String, NetFolder> netFolders = new TreeMap<>(FormatUtils.collator);

    public NetFolderDatabase(Context context, SQLiteDatabase database)
    {
        super(context, database);
    }

    /**
     * A null argument reads the current table, and a non-null one reads that older table and
     * converts its numeric types.
     */
    public void loadNetFolders(String oldTableName)
    {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(((oldTableName == null) ? "explorer_nets" : oldTableName), null, null, null, null, null, null);
        }
        catch (Exception e) {
            // If the query fails the map is not cleared, so the folders loaded earlier stay in
            // place.
            Log.e("3c.db", "Failed to load net folders", e);
        }
        if (cursor != null)
        {
            cursor.moveToFirst();
            int cnt = cursor.getCount();
            // The map is cleared only after a cursor exists, so a reload replaces the whole set
            // instead of merging into it.
            netFolders.clear();
            for (int i = 0; i < cnt; i++)
            {
                NetFolder nf = new NetFolder();
                nf.name = cursor.getString(cursor.getColumnIndex("name"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                if (oldTableName != null)
                {
                    // old tables store the type as a number
                    switch (StringUtils2.parseIntOrDefault(type, -1))
                    {
                        case 1:
                            nf.type = 2;
                            break;
                        case 2:
                            nf.type = 1;
                            break;
                        case 0:
                            nf.type = 6;
                            break;
                        case 3:
                            // Old type 3 becomes type 2 with secure set, while old type 1 becomes
                            // type 2 without it, so the two stay distinct.
                            nf.type = 2;
                            nf.secure = true;
                            break;
                        case 4:
                            nf.type = 3;
                            break;
                    }
                }
                else
                {
                    try
                    {
                        // An unrecognised type name throws, and the catch below falls back to type
                        // 1.
                        nf.type = ccc71.at.widgets.EnumValues.netFolderTypeValueOf(type);
                    }
                    catch (IllegalArgumentException ignored)
                    {
                        nf.type = 1;
                    }
                }
                nf.domain = cursor.getString(cursor.getColumnIndex("domain"));
                nf.user = cursor.getString(cursor.getColumnIndex("user"));
                nf.password = cursor.getString(cursor.getColumnIndex("password"));
                nf.server = cursor.getString(cursor.getColumnIndex("server"));
                int index = cursor.getColumnIndex("secure");
                // A table without a "secure" column counts every folder as secure, except an old
                // table's plain FTP folders, as the upgrade to version 15 does. Without a
                // "port" column the port is an empty string.
                nf.secure = (index == -1) ? (oldTableName == null || nf.type != 2 || nf.secure) : (nf.secure || cursor.getInt(index) == 1);
                index = cursor.getColumnIndex("port");
                nf.port = (index == -1) ? "" : cursor.getString(index);
                nf.path = cursor.getString(cursor.getColumnIndex("path"));
                // Rows that share a name overwrite one another, and the last row wins.
                netFolders.put(nf.name, nf);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }
}
