/*
 * Presents an entry inside a zip, apk, tar or gzip archive as a browsable FileItem. The URL
 * constructor splits a URL into the archive location and an inner path, opens the archive through
 * ArchiveOpener and looks up the matching entry. The second constructor wraps an entry that is
 * already known, and listFiles and getParent3 use it to build neighbouring items, reopening the
 * archive by its path each time. URL, name, type and size are derived from the archive path plus
 * innerPath. Every item is read-only: editing, renaming and output streams are refused.
 */
package app.core;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ArchiveFile extends FileItem {
    /**
     * The entry this item stands for; null means the archive root or an inner path that was not
     * found.
     */
    public ArchiveEntry2 entry;
    public ArchiveReader archive;
    /**
     * Path inside the archive, without the archive location; an empty string means the archive
     * itself.
     */
    public String innerPath;

    public ArchiveFile(String url) {
        String path = url;
        String inname = "";

        // A colon separates the archive location from the inner path, except after a known scheme
        // prefix, where the search for the separator starts past the "://" and past any '@' part.
        int pos = url.indexOf(":");
        if (pos != -1) {
            boolean done = false;
            String[] schemes = PathUtils2.schemes;
            int scheme = 0;
            int j = schemes.length;
            while (true) {
                if (scheme >= j) {
                    break;
                }

                String archiveSource = schemes[scheme];
                if (url.startsWith(archiveSource + "://")) {
                    // in path, look for start of the inner path
                    pos = url.indexOf("@", archiveSource.length() + 3);
                    if (pos == -1) {
                        pos = url.indexOf(":", archiveSource.length() + 3);

                    } else
                        pos = url.indexOf(":", pos);
                    if (pos != -1) {
                        inname = url.substring(pos + 1);
                        path = url.substring(0, pos);
                    } else {
                        inname = "";
                        path = url;
                    }
                    done = true;
                    break;
                }
                scheme++;
            }
            // No known scheme matched, so the first colon is the separator.
            if (!done) {
                path = url.substring(0, pos);
                inname = url.substring(pos + 1);
            }
        } else {
            inname = "";
        }

        // Archive suffixes override the colon split whenever they appear. ".gz" is tested first,
        // so "a.tar.gz" keeps the whole ".tar.gz" in the path. The character right after the
        // suffix is skipped as a separator. For "/sdcard/a.zip/dir/x.txt" the ".zip" is found at
        // index 9, which gives path "/sdcard/a.zip" and inname "dir/x.txt".
        pos = url.indexOf(".gz");
        if (pos != -1) {
            if (pos + 3 < url.length()) {
                path = url.substring(0, pos + 3);
                inname = url.substring(pos + 4);
            } else {
                inname = "";
                path = url;
            }
        } else {
            pos = url.indexOf(".zip");
            if (pos == -1) pos = url.indexOf(".apk");
            if (pos == -1) pos = url.indexOf(".tar");
            if (pos != -1) {
                if (pos + 4 < url.length()) {
                    path = url.substring(0, pos + 4);
                    inname = url.substring(pos + 5);
                } else {
                    inname = "";
                    path = url;
                }
            }
        }
        if (path.startsWith("zip://")) path = path.substring(6);
        Log.v("3c.lib", "Got compressed file " + path + " PATH " + inname + " from " + url);

        // open the ZIP
        archive = ArchiveOpener.openArchive(path);
        innerPath = inname;
        entry = archive.findEntry(inname);

        // Let's try an empty name, maybe that works
        if (entry == null && inname.length() == 0) {
            entry = archive.findEntry("/");
            innerPath = inname;
        }
    }

    public final String getArchiveType() {
        if (archive instanceof TarArchive) {
            return "tar";
        }
        else if (archive instanceof GzipTarSource) {
            return "gzip";
        }
        else if (archive instanceof ZipArchive) {
            return "zip";
        }
        else {
            return "unknown";
        }
    }

    @Override
    public boolean isAccessible() {
        // An item is accessible when the archive opened and either it is the root (empty
        // innerPath) or its entry was found.
        return archive != null && archive.isOpen() && (innerPath.length() == 0 || entry != null);
    }

    @Override
    public FileItem2[] listFiles(Filter filter) {
        // the number of children is not known in advance
        List<ArchiveEntry2> result = new ArrayList<>();
        String path = "";
        ArrayList<ArchiveEntry2> zipEntries = archive.getEntries();
        if (entry != null) path = entry.getName();
        if (path.equals("/")) path = "";  // the root entry is the archive itself
        int entryCount = zipEntries.size();
        for (int i = 0; i < entryCount; i++) {
            ArchiveEntry2 te = zipEntries.get(i);
            String name = te.getName();

            // only direct children
            if (entry == null || (name.startsWith(path) && !name.equals(path))) {
                if (te.isDirectory()) {
                    // remove path prefix
                    name = name.substring(entry != null ? entry.getName().length() : 0);

                    /* added check to avoid inner dirs */
                    if (name.length() != 0) {
                        int first = name.indexOf('/');
                        int idx = name.lastIndexOf('/');
                        // A directory is rejected if it has a slash that is not its single
                        // trailing one.
                        if (first != -1 && (first != idx || first != name.length() - 1))
                            continue;
                        // we may find duplicates
                        if (!result.contains(te)) result.add(te);
                    }
                } else {
                    // remove path prefix
                    name = name.substring(entry != null ? entry.getName().length() : 0);
                    int first = name.indexOf('/');
                    int idx = name.lastIndexOf('/');
                    // keep names without separator or with a trailing one only
                    // we may find duplicates
                    if ((first == -1 || (first == idx && first == name.length() - 1)) && !result.contains(te)) result.add(te);
                }
            }
        }

        // convert
        int resultCount = result.size();
        FileItem2[] zipChildren = new FileItem2[resultCount];
        for (int i = 0; i < resultCount; i++) {
            // Each child is wrapped by the entry constructor, which opens its own reader on the
            // same archive path.
            zipChildren[i] = new ArchiveFile(archive, result.get(i));
        }

        return zipChildren;
    }

    @Override
    public boolean isSameAs(FileItem2 f) {
        // Equality is left to equals on FileItem; any other FileItem2 is never the same.
        return f instanceof FileItem && this.equals((FileItem) f);
    }

    @Override
    public FileItem2 getParent3() {
        // check archive
        if (this.archive == null) {
            return null;
        }
        else if (this.entry == null || this.entry.getName().equals("/")) {
            String path = archive.getPath();
            Log.d("3c.files", "Getting ZIP parent from " + this.innerPath + " / " + path);
            // For "/sdcard/a.zip" with an empty inner path, the parent becomes "/sdcard".
            if (this.innerPath == null || this.innerPath.length() == 0) {
                int pos = path.lastIndexOf('/');
                if (pos != -1) return PathFiles.fromPath(path.substring(0, pos));
            }
            int pos = this.innerPath.lastIndexOf('/');
            if (pos == -1) {
                return PathFiles.fromPath(path);
            }
            return PathFiles.fromPath(path + this.innerPath.substring(0, pos));
        }
        else {
            // For an entry "dir/sub/x.txt" the parent name is "dir/sub", which is looked up with
            // and without a trailing slash. A top-level entry has no parent name, so parent stays
            // null and the new item becomes the archive root.
            String parentDir = new File(this.entry.getName()).getParent();
            ArchiveEntry2 parent = null;
            if (parentDir != null) {
                parent = this.archive.findEntry(parentDir);
                if (parent == null) parent = this.archive.findEntry(parentDir + "/");
            }

            // handles the root case
            if (parent == null && parentDir != null && !parentDir.equals("")) {
                // get the same type as our entry
                if (this.entry instanceof ZipEntry2) {
                    parent = new ZipEntry2(PathUtils.join(parentDir, "/"));
                }
                else if (this.entry instanceof TarEntry) {
                    parent = new TarEntry(PathUtils.join(parentDir, "/"));
                }
                else if (this.entry instanceof GzipEntry) {
                    parent = new GzipEntry(PathUtils.join(parentDir, "/"));
                }
            }

            return new ArchiveFile(this.archive, parent);
        }
    }

    @Override
    public String getUrl() {
        if (this.archive != null) {
            name = getArchiveType() + "://" + archive.getPath() + "/" +
                    innerPath;
            return name;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the last segment of the inner path, ignoring a trailing slash, so "dir/sub/" gives
     * "sub". The root falls back to the archive's file name.
     */
    @Override
    public String getName() {
        if (this.archive != null) {
            String name = this.innerPath;
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            int sep = name.lastIndexOf('/');
            if (sep != -1) {
                name = name.substring(sep + 1);
            }
            if (name.length() == 0 && archive.getPath() != null) {
                name = new File(archive.getPath()).getName();
            }
            return name;
        }
        else {
            return null;
        }
    }

    @Override
    public String getPath() {
        return getUrl();
    }

    @Override
    public void getType() {
        // Sets the inherited type: 2 for the root, for paths ending in a slash and for directory
        // entries, and 3 for file entries. If no entry was found, the field is left for the
        // superclass to handle.
        if (this.archive != null) {
            if (this.innerPath.length() == 0 || this.innerPath.endsWith("/")) {
                this.type = 2;
            }
            else if (this.entry != null) {
                // when null, it's handled in super class
                if (this.entry.isDirectory())
                    this.type = 2;
                else
                    this.type = 3;
            }
        }
    }

    @Override
    public String getDisplayUrl() {
        if (this.archive != null) {
            return getArchiveType() + "://" + (new File(archive.getPath())).getName() + "/" + innerPath;
        }
        else {
            return null;
        }
    }

    @Override
    public long length() {
        // A size of -1 means "not yet computed". Once filled from the entry, or for the root from
        // the archive file on disk, the value is cached.
        if (this.size != -1) return this.size;
        if (entry != null) {
            this.size = entry.getSize();
        }
        else if (archive != null) {
            // let's retrieve the archive size
            this.size = (new File(archive.getPath())).length();
        }
        else {
            this.size = 0;
        }
        return this.size;
    }

    @Override
    public ArchiveReader getProvider() {
        return this.archive;
    }

    @Override
    public String getCachedUrl() {
        // The URL is computed once and then kept in the inherited path field.
        if (this.path == null) this.path = getUrl();
        return this.path;
    }

    @Override
    public boolean canEdit(boolean isCreation) {
        return false;
    }

    @Override
    public boolean canRenameTo(FileItem2 dest) {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public InputStream openStream() {
        if (this.archive != null) {
            Log.v("3c.lib", "Retrieving Input Stream for compressed file " + getUrl() + " / " + (entry != null ? entry.getName() : null));
            return archive.openEntry(entry);
        }
        else {
            return null;
        }
    }

    @Override
    public OutputStream openOutputStream() {
        return null;
    }

    @Override
    public FileItem2 getRoot() {
        // Each archive item reports itself as its own root.
        return this;
    }

    @Override
    public boolean isRoot() {
        // True only when the archive's own location is a filesystem root and this item either has
        // an entry or is the archive root.
        if (this.archive != null) {
            if (PathFiles.fromPath(this.archive.getPath()).isRoot()) {
                if (this.entry != null)
                    return true;
                if (this.innerPath.length() == 0) return true;
            }
        }
        return false;
    }

    /**
     * Opens a fresh reader for the same archive path instead of sharing the given one. Type and
     * size are filled from the entry at once. A null entry means the root: if the first archive
     * entry is "/", that entry is adopted with innerPath "/", otherwise innerPath is empty.
     */
    public ArchiveFile(ArchiveReader archive, ArchiveEntry2 entry) {
        this.archive = ArchiveOpener.openArchive(archive.getPath());
        this.entry = entry;
        if (entry != null) {
            innerPath = this.entry.getName();
            this.type = this.entry.isDirectory() ? 2 : 3;
            this.size = this.entry.getSize();
            this.entry.getTime();
        } else {
            List<ArchiveEntry2> children = this.archive.getEntries();
            if (children.size() == 0 || !children.get(0).getName().equals("/")) {
                innerPath = "";
            } else {
                this.entry = children.get(0);
                innerPath = "/";
            }
        }
    }


}
