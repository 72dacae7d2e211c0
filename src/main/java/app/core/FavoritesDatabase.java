/*
 * Keeps named shortcuts to paths, mirrored between the explorer_favs table and an in-memory map
 * sorted by FormatUtils.collator. Readers load the map lazily whenever it is empty. If the table
 * turns out to be empty as well, loadFavorites seeds defaults: root or system and vendor folders,
 * plus storage paths that are not already the source of an SD link. Writes go to the database
 * first and to the map regardless of whether the database call succeeded.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lib3c.lib3c;

@SuppressWarnings("ALL")
public class FavoritesDatabase extends DatabaseManager {
    /**
     * Name to path. Keys and values are taken from the same map, so getNames and getPaths line up
     * index by index.
     */
    public TreeMap<String, String> favorites;

    public FavoritesDatabase(Context ctx) {
        super(ctx, new DatabaseSpec(10));
        favorites = new TreeMap<>(FormatUtils.collator);
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public void finalize() throws Throwable {
        super.finalize();

        // clear table
        favorites.clear();
    }

    public void removeFavorite(String name) {
        // remove from DB
        try {
            Log.w("3c.db", "Deleting fav " + name);
            getDatabase().delete("explorer_favs", "name=?", new String[]{name});
        }
        catch (Exception e) {
            Log.e("3c.db", "Failed to delete fav", e);
        }

        // load favorites if not loaded yet
        if (favorites.size() == 0) loadFavorites();

        // remove from table
        favorites.remove(name);
    }

    public String[] getNames() {
        if (favorites.size() == 0) loadFavorites();
        return favorites.keySet().toArray(new String[0]);
    }

    public String[] getPaths() {
        if (favorites.size() == 0) loadFavorites();
        return favorites.values().toArray(new String[0]);
    }

    public final void putFavorite(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        try {
            // A name already in the map is updated directly. Otherwise an insert is tried, and a
            // result of -1, as when the row exists, falls back to an update.
            if (favorites.containsKey(name) || getDatabase().insert("explorer_favs", null, values) == -1 /* already exists */)
                getDatabase().update("explorer_favs", values, "name = ?", new String[]{name});
        }
        catch (Exception e) {
            Log.w("3c.db", "Failed to store fav", e);
        }
        favorites.put(name, path);
    }

    public final void loadFavorites() {
        // load favorites from DB
        Cursor cursor = null;
        try {
            // Null columns select every column, so index 0 is taken as the name and index 1 as the
            // path, in table order.
            cursor = getDatabase().query("explorer_favs", null, null, null, null, null, null);
        } catch (Exception e) {
            Log.e("3c.db", "Failed to load favs", e);
        }
        if (cursor != null) {
            cursor.moveToFirst();
            int size = cursor.getCount();
            // The map is cleared only after a cursor was obtained, so a failed query keeps
            // whatever was already loaded.
            favorites.clear();
            for (int i = 0; i < size; i++) {
                favorites.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
            cursor.close();
        }

        // default values
        if (favorites.size() == 0) {
            // Root
            if (lib3c.rooted) putFavorite("Root", "/");
            else {
                putFavorite("System", "/system");
                putFavorite("Vendor", "/vendor");
            }

            // get bind mounts, if any
            SdLinksDatabase links = new SdLinksDatabase(context);
            cursor = links.getDatabase().query("sd_links", null, null, null, null, null, "path");
            List<String[]> listLinks = new ArrayList<>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (true) {
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        String destination = cursor.getString(cursor.getColumnIndex("destination"));
                        String[] item = {path, destination};
                        listLinks.add(item);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
                cursor.close();
            }
            links.close();
            // linked directories are not added as SD favs
            int size = listLinks.size();
            List<String> linkedDirectories = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                linkedDirectories.add(listLinks.get(i)[0]);
            }
            // get various paths for SD cards
            StorageScanner sl = new StorageScanner(context);
            String[] sdcards = sl.getSdPaths();
            for (String sdcard : sdcards) {
                File mount = new File(sdcard);
                if (linkedDirectories.contains(mount.getPath())) continue;

                // For example, "/storage/ABCD" becomes "SD:ABCD". The entry is skipped when that
                // name or that path is already a favorite.
                String mntName = "SD:" + mount.getName();
                if (!favorites.containsKey(mntName) && !favorites.containsValue(mount.getPath()))
                    putFavorite(mntName, mount.getPath());
            }
        }
    }
}
