/*
 * Wraps a java.io.File as a FileItem. Each operation tries the plain Java call first, then falls
 * back to the root helpers in SystemAccess and to a DocumentFileEntry document view. Folder
 * listings come from SystemAccess.listDirectory as long-format listing text, which listFiles
 * parses into typed LocalFile items, presetting each one's path and, for regular files, its size.
 * The inherited fields path, name and size act as caches filled by getCanonicalPath,
 * getAbsolutePath and length, so values set during listing are returned without another lookup.
 */
package app.core;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lib3c.SystemAccess;

public class LocalFile extends FileItem {
    /**
     * Most operations check this and return false, null or an empty result when it is null.
     */
    public File file = null;

    public LocalFile(File value) {
        file = value;
    }

    public LocalFile(String path) {
        file = new File(path);
    }

    @Override
    public boolean isValid() {
        return (file != null);
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public FileItem2[] listFiles(Filter filter) {
        if (file != null) {
            ArrayList<LocalFile> list = new ArrayList<>();

            // get output
            String filePath = this.getAbsolutePath();
            // Null output means the listing could not run at all, so the document view lists the
            // folder instead.
            ArrayList<String> txt = SystemAccess.listDirectory(SystemAccess.rootAvailable, false, filePath);
            if (txt == null) {
                DocumentFileEntry df = new DocumentFileEntry(this);
                return df.listFiles(null);
            }

            // check for errors
            if (txt.size() >= 1) {
                int index = 0;
                int size = txt.size();
                // Skips leading empty lines but stops at the last line, so index stays in range;
                // for ["", "", "x"] it stops at 2.
                while (txt.get(index).equals("") && size > index + 1) {
                    index += 1;
                }

                String line = txt.get(index);
                // Only the first non-empty line is checked for error text, and a match ends the
                // listing with null.
                if (line.contains("Failed")) {
                    ErrorLogger.log("Failed reading ", filePath, "3c.files");
                    return null;
                } else if (line.contains("Permission denied") && Build.VERSION.SDK_INT >= 23) {
                    Log.e("3c.files", "Access denied " + filePath);
                    // The filesystem root is not retried through the document view.
                    if (getPath().equals("/")) return null;
                    DocumentFileEntry df = new DocumentFileEntry(this);
                    if (df.isValid()) {
                        return df.listFiles(null);
                    }
                    return null;
                } else if (txt.get(index).contains("No such file or directory")) {
                    return null;
                }
            }

            for (int i = 0, txtSize = txt.size(); i < txtSize; i++) {
                String line = txt.get(i);
                if (line == null || line.length() == 0) continue;
                char type = line.charAt(0);
                String linkedPath = null;
                if (type == 'l') {
                    // For a link, everything after " -> " is the target, and the rest is parsed as
                    // a normal entry. The offset of 4 skips the space, the arrow and the following
                    // space.
                    int index = line.indexOf(" ->");
                    if (index != -1) {
                        linkedPath = line.substring(index + 4);
                        line = line.substring(0, index);
                        if (linkedPath.length() > 2) {
                            // Drops one character from each end of the target, such as enclosing
                            // quotes, so "\"abc\"" becomes abc. Targets of two characters or fewer
                            // are kept unchanged.
                            linkedPath = linkedPath.substring(1, linkedPath.length() - 1);
                        }
                        Log.v("3c.lib", "Found link " + line + " to " + linkedPath);
                    }
                }

                // split the listing line into its columns
                String[] elements = line.split(" +");
                // Lines with six or fewer columns are not parsed as entries. Column 4 is read as
                // the size further down.
                if (elements.length > 5) {
                    String name = null;
                    // A quoted name is taken from between the first two double quotes and
                    // unescaped, so names with spaces are kept whole.
                    int startPos = line.indexOf('\"');
                    if (startPos != -1) {
                        startPos += 1;
                        int endPos = line.indexOf('\"', startPos);
                        if (endPos != -1) {
                            name = StringSplitter.unescape(line.substring(startPos, endPos));
                        } else if (i < txtSize - 1) {
                            // A missing closing quote means the name holds a line break, so the
                            // next line is joined on and consumed by advancing i.
                            line = line + "\n" + txt.get(i + 1);
                            i++;
                            endPos = line.indexOf('\"', startPos);
                            if (endPos != -1) {
                                name = StringSplitter.unescape(line.substring(startPos, endPos));
                            }
                        }
                    }
                    if (name == null) {
                        // Without quotes, the name is read from a fixed column: from index 45 when
                        // index 44 is a space, otherwise from 44. Lines shorter than 45 characters
                        // are skipped.
                        if (line.length() < 45) continue;
                        if (line.charAt(44) == ' ') name = line.substring(45);
                        else name = line.substring(44);
                    }

                    LocalFile item = new LocalFile(filePath + "/" + name);
                    if (linkedPath != null) {
                        if (linkedPath.startsWith("/")) {
                            // Presetting path fills the canonical-path cache, so getCanonicalPath
                            // returns a link's target. An absolute target is used as given; a
                            // relative one is resolved against the listed folder.
                            item.path = linkedPath;
                        } else {
                            item.path = filePath + "/" + linkedPath;
                        }
                    } else {
                        // For entries that are not links, the cache holds the item's own path,
                        // built from the listed folder and the name.
                        item.path = item.getPath();
                    }

                    // The name comes from the File, so the item is built before . and .. can be
                    // dropped.
                    if (item.getName().equals("..") || item.getName().equals(".")) continue;

                    // change type if any
                    if (type == 'd') {
                        item.type = 2; // directory
                    } else if (type == 'l') {
                        // A link counts as a file only when it exists or has a size, is not a
                        // folder itself, and its target is not a folder. Anything else, including
                        // a link that neither exists nor reports a size, is treated as a folder.
                        if ((item.exists() || item.length() != 0) && !item.isDirectory() && (linkedPath == null || !new LocalFile(linkedPath).isDirectory())) {
                            item.type = 3; // link to a file
                        } else {
                            item.type = 2; // link to a directory
                        }
                    } else if (type == 'c') {
                        item.type = 5; // character device
                    } else if (type == 'b') {
                        item.type = 4; // block device
                    } else if (type == 'p') {
                        item.type = 6; // pipe
                    } else if (type == 's') {
                        item.type = 7; // socket
                    } else {
                        item.type = 3; // regular file
                        // Only regular files take their size from column 4. An unparsable size
                        // gives -1, which leaves length() to look it up.
                        item.size = StringSplitter.parseLong(elements[4], -1L);
                    }
                    StringSplitter.parseLong(elements[5], -1L);

                    // add to the list
                    list.add(item);
                }
            }
            return list.toArray(new FileItem2[0]);
        }

        // A null file gives an empty array, while the listing failures above give null.
        return new FileItem2[0];
    }

    @Override
    public FileItem2 getParentFile() {
        if (file != null) {
            String p = file.getParent();
            if (p != null) {
                FileItem res = new LocalFile(p);
                // The cached path moves up one level too, so the parent of a listed link keeps
                // resolving inside the link's target.
                if (path != null) {
                    res.path = new File(path).getParent();
                }
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean renameTo(FileItem2 dest) {
        // Only another LocalFile that does not exist yet can be a target.
        if (file == null || !(dest instanceof LocalFile)) return false;
        LocalFile target = (LocalFile) dest;
        if (target.file == null || target.exists()) return false;
        boolean result = file.renameTo(target.file);
        if (!result) {
            // The root and document fallbacks count as success only when the source has gone and
            // the target exists afterwards.
            if (SystemAccess.rootAvailable) {
                SystemAccess.moveFile(getPath(), target.getPath());
                Log.w("3c.lib", "Renamed " + getName() + " to " + target.getName() + ": " + exists() + " / " + target.exists());
                result = !exists() && target.exists();
            }
            if (!result) {
                result = new DocumentFileEntry(this).renameTo(target) && !exists() && target.exists();
            }
        } else {
            Log.w("3c.lib", "Renamed without root " + getName() + " to " + target.getName() + ": " + exists() + " / " + target.exists());
        }
        if (result) {
            // On success, this item points at the new location for later calls.
            file = target.file;
        }
        return result;
    }

    @Override
    public String getAbsolutePath() {
        // The absolute path is cached in name on first use; refreshAbsolutePath recomputes it.
        if (file != null && name == null) name = file.getAbsolutePath();
        return name;
    }

    @Override
    public String getName() {
        if (file != null) return file.getName();
        return null;
    }

    @Override
    public String getPath() {
        if (file != null) return file.getPath();
        return null;
    }

    @Override
    public void getType() {
        if (file != null) type = SystemAccess.getFileType(file.getPath());
    }

    @Override
    public String refreshAbsolutePath() {
        if (file != null) {
            name = file.getAbsolutePath();
            return name;
        }
        return null;
    }

    @Override
    public long length() {
        if (file != null) {
            // -1 means the size is not yet known. Any other value, including one preset by
            // listFiles, is returned without touching storage.
            if (size != -1) return size;
            size = file.length();
            // A zero length from an unreadable file is treated as unknown and re-read from column
            // 4 of a root listing of the file. If that line cannot be parsed, the zero is kept.
            if (size == 0 && !file.canRead()) {
                String f = SystemAccess.listFile(file.getPath());
                if (f == null) return size;

                // parse result
                String[] elements = f.split(" +");
                try {
                    size = Long.parseLong(elements[4]);
                } catch (Exception ex) {
                    Log.w("3c.lib", "Failed to get size of " + file.getPath() + " : " + f, ex);
                }
            }
            return size;
        }
        return size;
    }

    @Override
    public String getCanonicalPath() {
        if (file != null) {
            if (path == null) {
                // Goes straight to root when the file is visible but unreadable, has a
                // modification time, and root is available. Otherwise a lookup without root is
                // tried first.
                boolean runAsRoot = file.exists() && !file.canRead() && file.lastModified() != 0 && SystemAccess.rootAvailable;
                if (!runAsRoot) {
                    try {
                        path = SystemAccess.getCanonicalPath(false, file.getPath());
                        runAsRoot = path == null && SystemAccess.rootAvailable;
                        // We have an error => retry as root
                        if (path == null && runAsRoot) {
                            runAsRoot = true;
                        } else {
                            // It worked or not root => end
                            runAsRoot = false;
                        }
                    } catch (Exception e1) {
                        Log.e("3c.lib", "Failed to get canonical path of " + file.getPath(), e1);
                        // After an exception, the plain path is kept as a provisional result, and
                        // root still gets a try when available.
                        path = file.getPath();
                        runAsRoot = SystemAccess.rootAvailable;
                    }
                }
                if (runAsRoot) {
                    try {
                        // Cleared first so that a throwing root call falls through to the plain
                        // path below.
                        path = null;
                        path = SystemAccess.getCanonicalPath(true, file.getPath());
                    } catch (Throwable ignore) {
                        // File not found
                    }
                }
                // With a file set, the result is never null, because each failure ends at the
                // plain path.
                if (path == null) {
                    path = file.getPath();
                }
            }
            return path;
        }
        return path;
    }

    @Override
    public OutputStream openOutputStream() {
        if (file != null) {
            try {
                // Opens for overwrite, truncating any existing content.
                return new FileOutputStream(file, false);
            } catch (Exception e2) {
                DocumentFileEntry df = new DocumentFileEntry(this);
                if (df.isValid()) {
                    return df.openOutputStream();
                } else {
                    // create the document in the parent folder, it may get another name
                    DocumentFileEntry ldf = new DocumentFileEntry(getParentFile());
                    if (ldf.isValid()) {
                        DocumentFileEntry ndf = ldf.createDocument(getName(), getExtension());
                        if (ndf != null) {
                            // The provider may choose another name, and file is then pointed at it
                            // so that later calls use the created document. For example, /a/x.txt
                            // created as x (1).txt becomes /a/x (1).txt.
                            if (!ndf.getName().equals(getName())) {
                                String origPath = getPath();
                                String baseName = getName();
                                String newName = ndf.getName();
                                origPath = origPath.substring(0, origPath.length() - baseName.length());
                                file = new File(origPath + newName);
                            }
                            return ndf.openOutputStream();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public InputStream openInputStream() {
        if (file != null) {
            try {
                if (file.canRead()) {
                    return new FileInputStream(file);
                }
            } catch (Exception ignored) {
                // will fall back
            }
            String path = getPath();
            if (!path.startsWith("/data/") && !path.startsWith("/system/") && !path.startsWith("/vendor/") && !path.startsWith("content://")) {
                DocumentFileEntry df = new DocumentFileEntry(this);
                InputStream is = df.openInputStream();
                if (is != null) {
                    return is;
                }
            }
        }
        if (SystemAccess.rootAvailable) {
            // fall back to reading the file as root
            byte[] bytes = SystemAccess.readFile(getPath());
            if (bytes != null) {
                return new ByteArrayInputStream(bytes);
            }
        }
        return null;
    }

    @Override
    public boolean exists() {
        if (file != null) {
            if (file.exists()) {
                return true;
            }

            // Files that Java cannot see are checked again through SystemAccess.
            return SystemAccess.exists(getPath());
        }
        return false;
    }

    @Override
    public FileItem2 getRoot() {
        // The root item's path is set to this item's canonical path, so a link resolves to the
        // root of its target.
        String path = getCanonicalPath();
        FileItem2 root = PathFiles.fromPath(path);
        ((FileItem) root).path = path;
        return root;
    }

    @Override
    public boolean mkdirs(boolean runAsRoot) {
        if (file != null) {
            boolean result = false;
            if (file.exists() || file.mkdirs()) {
                result = true;
            } else {
                // Try to create with root
                if (runAsRoot) {
                    // Success is judged by exists(), because makeDir's outcome is not checked.
                    SystemAccess.makeDir(getPath());
                    if (exists()) return true;
                }
                FileItem2 dir = getParentFile();
                if (dir != null) {
                    // ensure the parent folder is created, then try again
                    LocalFile parent = (LocalFile) dir;
                    // The parent is created recursively only when it is missing. A single mkdir
                    // then adds this level.
                    if (!parent.exists() && parent.mkdirs(runAsRoot)) {
                        Log.w("3c.lib", "Successfully created folder " + parent.getPath() + " - Creating folder " + file.getPath());
                        // and create again the sub folder
                        result = file.mkdir();
                    }
                }
                if (!result) {
                    DocumentFileEntry parent = new DocumentFileEntry(dir);
                    String newName = getName();
                    if (parent.document != null) {
                        // An entry with the same name, ignoring case, already counts as created.
                        DocumentFile df = StorageFiles.findFileIgnoreCase(parent.document, newName);
                        if (df != null) {
                            return true;
                        }
                        df = parent.document.createDirectory(newName);
                        if (df != null) {
                            // The exception only serves to put a stack trace in the log.
                            Log.w("3c.files", "Created new dir " + df.getName() + " vs " + newName, new Exception());
                        }
                        result = df != null;
                    }
                }
            }
            return result;
        }
        return false;
    }

    @Override
    public Uri getUri() {
        if (file != null) {
            return StorageFiles.toContentUri(SystemAccess.getContext(), file);
        }
        return null;
    }

    @Override
    public boolean delete() {
        if (file != null) {
            boolean result = file.delete();
            if (!result && SystemAccess.rootAvailable) {
                Log.v("3c.lib", "Failed to delete " + this.getPath() + " exists " + this.exists());
                result = SystemAccess.deleteFile(false, this.getPath());
                // After the root delete, the file being gone means success, whatever deleteFile
                // returned.
                if (!file.exists()) return true;
            }
            if (!result) {
                // The document view is the last attempt, and it is also used when root is
                // unavailable.
                DocumentFileEntry df = new DocumentFileEntry(this);
                result = df.delete();
            }
            Log.v("3c.lib", "Deleted " + this.getPath() + " exists " + this.exists());
            return result;
        }
        return false;
    }
}
