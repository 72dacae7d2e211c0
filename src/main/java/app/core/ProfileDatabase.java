/*
 * Stores ProfileEntry objects in the profile table of database spec 12. Each row holds an id, a
 * type flag word and the entry's toString text. Reads rebuild an entry from the column 2 text and
 * copy column 0 into lastUsed and column 1 into flags, so lastUsed acts as the row id, with -1
 * meaning not yet stored. Failures are logged rather than thrown.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ProfileDatabase extends DatabaseManager {
    public ProfileDatabase(Context context) {
        super(context, new DatabaseSpec(12));
    }

    public void addProfile(ProfileEntry profile) {
        try {
            ContentValues data = new ContentValues();

            data.put("profile", profile.toString());
            data.put("type", profile.flags);
            // A stored id is kept on insert; with -1 the database assigns one. The value insert
            // returns, the new row id or -1 on failure, then replaces lastUsed.
            if (profile.lastUsed != -1L) data.put("id", profile.lastUsed);

            profile.lastUsed = getDatabase().insert("profile", null, data);

            // Only flags exactly 1 qualifies for becoming the current profile. getBootProfile, by
            // contrast, accepts any value with the lowest bit set, so flags 3 counts as boot but
            // is not selected here.
            if (profile.flags == 1L && ProfilePrefs.getCurrentProfileId() == -1) {
                // select as current profile
                ProfilePrefs.setCurrentProfileId(profile.lastUsed);
            }
        } catch (Exception e) {
            Log.e("3c.profiles", "Failed to add profile " + profile);
        }
    }

    public void deleteProfile(ProfileEntry profile) {
        try {
            getDatabase().delete("profile", "id = '" + profile.lastUsed + "'", null);
        } catch (Exception e) {
            Log.e("3c.profiles", "Failed to delete profile " + profile, e);
        }
    }

    public ProfileEntry getBootProfile() {
        ProfileEntry profile = null;
        try {
            // The query skips type 0 rows. The loop then takes the first row whose lowest bit is
            // set: type 3 qualifies, type 2 does not. A null result means no row matched or the
            // read failed.
            Cursor cur = getDatabase().query("profile", null, "type <> '0'", null, null, null, null);
            if (cur == null) return null;
            if (cur.moveToFirst()) {
                do {
                    long type = cur.getLong(1);
                    if ((type & 1L) != 0) {
                        profile = new ProfileEntry(cur.getString(2));
                        profile.lastUsed = cur.getLong(0);
                        profile.flags = type;
                        break;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get boot profile " + profile, e);
        }
        return profile;
    }

    public ProfileEntry getProfile(long id) {
        ProfileEntry profile = null;
        try {
            // Null when no row has this id.
            Cursor cur = getDatabase().query("profile", null, "id = '" + id + "'", null, null, null, null);
            if (cur == null) return null;
            if (cur.moveToFirst()) {
                profile = new ProfileEntry(cur.getString(2));
                profile.lastUsed = cur.getLong(0);
                profile.flags = cur.getLong(1);
            }
            cur.close();
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get profile " + id, e);
        }
        return profile;
    }

    /**
     * Returns rows in query order. The list is empty when there are no rows, and it keeps the
     * entries already read if a failure occurs partway.
     */
    public ArrayList<ProfileEntry> getProfiles() {
        ArrayList<ProfileEntry> profiles = new ArrayList<>();
        try {
            Cursor cur = getDatabase().query("profile", null, null, null, null, null, null);
            if (cur == null) return profiles;
            if (cur.moveToFirst()) {
                do {
                    ProfileEntry profile = new ProfileEntry(cur.getString(2));
                    profile.lastUsed = cur.getLong(0);
                    profile.flags = cur.getLong(1);
                    profiles.add(profile);
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get profiles", e);
        }
        return profiles;
    }

    /**
     * Null is ignored, and an entry never stored (lastUsed -1) is inserted instead of updated.
     */
    public void updateProfile(@Nullable ProfileEntry profile) {
        if (profile == null) return;
        if (profile.lastUsed == -1L) {
            addProfile(profile);
            return;
        }

        try {
            ContentValues data = new ContentValues();

            data.put("type", profile.flags);
            data.put("profile", profile.toString());

            getDatabase().update("profile", data, "id = " + profile.lastUsed, null);

            if (profile.flags == 1L && ProfilePrefs.getCurrentProfileId() == -1) {
                // select as current profile
                ProfilePrefs.setCurrentProfileId(profile.lastUsed);
            }
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to update profile " + profile, e);
            // fix the issue by re-creating it
            deleteProfile(profile);
            profile.lastUsed = -1;
            addProfile(profile);
        }
    }

}
