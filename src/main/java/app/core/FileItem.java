/*
 * Provides shared behaviour for file-like entries, built on abstract accessors such as getPath,
 * getName, getType, listFiltered and checkAccess that subclasses supply. Ordering and equality
 * both go through compareTo, which matches paths case-insensitively and ignores one trailing
 * slash. The type field is resolved lazily: isDirectory and isSymbolicLink call getType while it
 * still holds 1, then test it for 2 or 3. Icon lookup finds the file's extension in EXTENSIONS and
 * uses that same index into one of three parallel drawable arrays, falling back to generic folder
 * or file icons.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ccc71.cpu.huawei.R;

import java.io.File;
import java.util.Locale;

import lib3c.SystemAccess;

public abstract class FileItem implements FileItem2, Comparable {
    /**
     * getIconResource uses the index of a matching extension here to pick from the three arrays
     * below, so all four must keep 30 entries in the same order: 12 archive or package types, then
     * 7 audio, 6 video, 4 image and 1 database type.
     */
    public static final String[] EXTENSIONS = StringUtils2.concat(new String[]{"zip", "jar", "tar", "xtar", "a", "win", "win000", "win001", "win002", "gzip", "gz", "apk"}, StringUtils2.concat(new String[]{"mp3", "mpa", "wav", "3ga", "amr", "ogg", "m4a"}, StringUtils2.concat(new String[]{"mpg", "mp4", "mkv", "avi", "m2ts", "mpeg"}, StringUtils2.concat(new String[]{"jpg", "png", "gif", "jpeg"}, new String[]{"db"}))));
    /**
     * Parallel to EXTENSIONS; for example, index 11 pairs "apk" with the apk shortcut, and index
     * 12 pairs "mp3" with the audio shortcut.
     */
    public static final int[] shortcutIcons = {R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.shortcut_zip, R.drawable.apk, R.drawable.audio, R.drawable.audio, R.drawable.audio, R.drawable.audio, R.drawable.audio, R.drawable.audio, R.drawable.audio, R.drawable.video, R.drawable.video, R.drawable.video, R.drawable.video, R.drawable.video, R.drawable.video, R.drawable.camera, R.drawable.camera, R.drawable.camera, R.drawable.camera, R.drawable.sqlite3};
    public static final int[] icons = {R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.content_paste, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_camera, R.drawable.ic_action_camera, R.drawable.ic_action_camera, R.drawable.ic_action_camera, R.drawable.ic_backup};
    public static final int[] lightIcons = {R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.content_paste_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_camera_light, R.drawable.ic_action_camera_light, R.drawable.ic_action_camera_light, R.drawable.ic_action_camera_light, R.drawable.ic_backup_light};
    /**
     * 1 means the type is not resolved yet; isDirectory reads 2 as a directory and isSymbolicLink
     * reads 3 as a link.
     */
    public int type = 1;
    public String path = null;
    public String name = null;
    public long size = -1;

    /**
     * Lists children with a null filter and maps each to its name; returns an empty array rather
     * than null when listFiltered returns null.
     */
    public String[] listNames() {
        FileItem2[] children = listFiltered((Filter) null);
        if (children != null) {
            String[] names = new String[children.length];
            for (int i = 0; i < names.length; i++)
                names[i] = children[i].getName();
            return names;
        }
        return new String[0];
    }

    @Override
    public int compareTo(@NonNull Object arg0) {
        if (arg0 instanceof FileItem) {
            FileItem2 other = (FileItem) arg0;
            String path1 = getPath();
            String path2 = other.getPath();
            if (path1 == null && path2 == null)
                return 0;
            if (path1 == null)
                return -1;
            if (path2 == null)
                return 1;
            // Drops one trailing slash on each side so "/sdcard/Music/" and "/sdcard/music"
            // compare as 0 after lowercasing.
            if (path1.endsWith("/"))
                path1 = path1.substring(0, path1.length() - 1);
            if (path2.endsWith("/"))
                path2 = path2.substring(0, path2.length() - 1);
            return path1.toLowerCase(Locale.getDefault()).compareTo(path2.toLowerCase(Locale.getDefault()));
        } else
            return 1;
    }

    @Override
    public boolean isSameAs(FileItem2 item) {
        return this.equals(item);
    }

    @Override
    public boolean equals(@Nullable Object arg0) {
        if (!(arg0 instanceof FileItem))
            return false;
        return compareTo(arg0) == 0;
    }

    @Override
    public String getParent() {
        FileItem2 parent = getParent2();
        if (parent != null)
            return parent.getPath();
        return null;
    }

    @Override
    public boolean hasDistinctTarget() {
        String resolved = resolvePath();
        String path = getFullPath();
        return resolved != null && !resolved.equals(path);
    }

    @Override
    public final boolean isDirectory() {
        if (type == 1)
            getType();
        return type == 2;
    }

    @Override
    public final boolean isSymbolicLink() {
        if (type == 1)
            getType();
        return type == 3;
    }

    @Override
    public Uri getUri() {
        String path = getPath();
        if (path != null)
            return Uri.parse(path);
        return null;
    }

    @Override
    public File getFile() {
        return null;
    }

    /**
     * Takes the text after the last dot, lowercased with Locale.US: "Photo.JPG" gives "jpg",
     * "archive.tar.gz" gives "gz", and a name with no dot, ending in a dot, or null gives "".
     */
    public String getExtension() {
        String fileName = getName();
        if (fileName != null) {
            int pos = fileName.lastIndexOf('.');
            if (pos != -1 && pos < fileName.length())
                return fileName.substring(pos + 1).toLowerCase(Locale.US);
        }
        return "";
    }

    @Override
    public boolean isArchiveRoot() {
        // Only DocumentFileEntry instances count as archive roots; isRootLike below uses the same
        // test.
        return this instanceof DocumentFileEntry;
    }

    @Override
    public ArchiveReader getProvider() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public FileItem2 getRoot() {
        return this;
    }

    @Override
    public boolean isRootLike() {
        return this instanceof DocumentFileEntry;
    }

    @Override
    public int getIconResource(boolean useIcons, boolean lightTheme) {
        boolean isDir;
        try {
            isDir = isDirectory();
        } catch (Exception ex) {
            if (useIcons) {
                if (lightTheme)
                    return R.drawable.collections_collection_light;
                return R.drawable.collections_collection;
            }
            return R.drawable.up_folder;
        }
        if (isDir) {
            if (useIcons) {
                if (lightTheme)
                    return R.drawable.collections_collection_light;
                return R.drawable.collections_collection;
            }
            return R.drawable.up_folder;
        } else {
            String ext = getExtension();
            for (int pos = 0; pos < EXTENSIONS.length; ++pos) {
                if (ext.compareToIgnoreCase(EXTENSIONS[pos]) == 0) {
                    if (useIcons) {
                        if (lightTheme)
                            return lightIcons[pos];
                        return icons[pos];
                    } else
                        return shortcutIcons[pos];
                }
            }
            if (useIcons) {
                if (lightTheme)
                    return R.drawable.content_paste_light;
                return R.drawable.content_paste;
            }
            return R.drawable.file;
        }
    }

    @Override
    public boolean canRead() {
        // Tells checkAccess whether root or elevated access is available.
        return checkAccess(SystemAccess.rootAccess || SystemAccess.elevatedAccess);
    }

    @Override
    public FileItem2[] listChildren() {
        return listFiltered((Filter) null);
    }

    /**
     * Predicate passed to listFiltered; it receives a candidate item together with a names array.
     */
    public interface Filter {
        boolean accepts(FileItem2 item, String[] names);
    }
}
