/*
 * tables() lists the table names of a database from sqlite_master. Each test creates a database
 * through its own class, checks its tables, writes one row, closes it, then reopens it and reads
 * the row back. The last test instead writes an old version-13 file by hand and checks what
 * FavoritesDatabase makes of it on open.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each database is created with its tables on first open, and a row written through its own
 * class is read back after the database is reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {
    final Context context = RuntimeEnvironment.getApplication();

    static List<String> tables(DatabaseManager manager) {
        List<String> names = new ArrayList<>();
        // sqlite_master has one row per schema object; the type filter keeps only tables, not
        // indexes.
        Cursor cursor = manager.getDatabase().rawQuery("select name from sqlite_master where type = 'table'", null);
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    @Test
    public void searchHistory() {
        SearchHistory history = new SearchHistory(context);
        assertTrue(tables(history).contains("search_history"));
        history.addSearchString("apps", "thermal");
        history.close();

        // A new instance after close shows the row was stored in the file, not only held in
        // memory.
        history = new SearchHistory(context);
        // The partial text "therm" finds the stored "thermal", which is read from column 1.
        Cursor cursor = history.searchHistory("apps", "therm");
        assertTrue(cursor.moveToFirst());
        assertEquals("thermal", cursor.getString(1));
        cursor.close();
        history.close();
    }

    @Test
    public void favorites() {
        FavoritesDatabase favorites = new FavoritesDatabase(context);
        assertTrue(tables(favorites).containsAll(List.of("explorer_favs", "explorer_nets", "sd_links")));
        favorites.putFavorite("Docs", "/sdcard/Documents");
        favorites.close();

        favorites = new FavoritesDatabase(context);
        favorites.loadFavorites();
        // loadFavorites fills the favorites map, keyed by the name given to putFavorite.
        assertEquals("/sdcard/Documents", favorites.favorites.get("Docs"));
        favorites.close();
    }

    @Test
    public void graphHistory() {
        GraphHistoryStore history = new GraphHistoryStore(context, "cpu");
        assertTrue(tables(history).containsAll(List.of("notification_data", "gfx_cpu")));
        history.addSample(45, 1200);
        history.close();

        history = new GraphHistoryStore(context, "cpu");
        // The table name is "gfx_" plus the store's name, so "gfx_cpu" here, one of the tables
        // checked above.
        Cursor cursor = history.getDatabase().query("gfx_" + history.name, null, null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The two columns hold 45 and 1200, in the order addSample received them.
        assertArrayEquals(new int[]{45, 1200}, new int[]{cursor.getInt(0), cursor.getInt(1)});
        cursor.close();
        history.close();
    }

    @Test
    public void profiles() {
        ProfileDatabase profiles = new ProfileDatabase(context);
        assertTrue(tables(profiles).contains("profile"));
        ProfileEntry entry = new ProfileEntry();
        entry.name = "Gaming";
        entry.flags = 2;
        profiles.addProfile(entry);
        profiles.close();

        profiles = new ProfileDatabase(context);
        // The profile is fetched by the lastUsed value of the entry after addProfile, and its name
        // and flags come back unchanged.
        ProfileEntry read = profiles.getProfile(entry.lastUsed);
        assertEquals("Gaming", read.name);
        assertEquals(2, read.flags);
        profiles.close();
    }

    @Test
    public void filesDatabaseUpgradedFromVersion13KeepsItsNetFolders() {
        File file = context.getDatabasePath("lib3c_files.db");
        // The databases folder may not exist yet in a fresh test environment, so it is created
        // first.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table explorer_favs (name text primary key, path text)");
        old.execSQL("create table sd_links (path text primary key, destination text)");
        old.execSQL("create table explorer_net_folders (name text primary key, type text, domain text, user text, password text, server text, path text)");
        old.execSQL("insert into explorer_net_folders values ('nas', '3', '', 'me', 'pw', 'nas.lan', '/share')");
        // A plain FTP folder (old code 1) is the only one that does not become secure.
        old.execSQL("insert into explorer_net_folders values ('plain', '1', '', 'me', 'pw', 'ftp.lan', '/pub')");
        old.execSQL("insert into explorer_net_folders values ('smb', '2', 'home', 'me', 'pw', 'pc.lan', '/docs')");
        // Marking the file as version 13 makes the next open through FavoritesDatabase upgrade it
        // instead of creating new tables.
        old.setVersion(13);
        old.close();

        FavoritesDatabase files = new FavoritesDatabase(context);
        // After the upgrade the old net-folder table is gone and its rows are in explorer_nets.
        assertFalse(tables(files).contains("explorer_net_folders"));
        Cursor cursor = files.getDatabase().query("explorer_nets", new String[]{"name", "type", "secure"}, null, null, null, null, "name");
        List<List<String>> rows = new ArrayList<>();
        while (cursor.moveToNext()) rows.add(List.of(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        cursor.close();
        // Traced by name order: nas (code 3) becomes type FTP with secure 1, plain (code 1)
        // becomes type FTP with secure 0, and smb (code 2) becomes type "1" with secure 1.
        assertEquals(List.of(List.of("nas", "FTP", "1"), List.of("plain", "FTP", "0"), List.of("smb", "1", "1")), rows);
        files.close();
    }
}
