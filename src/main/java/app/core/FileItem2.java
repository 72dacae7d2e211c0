/*
 * Declares a file-like item whose aliased operations are default methods that forward to one
 * another. Each forwarding chain closes into a loop, so an implementation has to override at least
 * one member of every loop it uses, or a call recurses until the stack overflows. Defaults that
 * end in a constant suit read-only archive entries: deleteDocument, makeDirectory and renameTo
 * give false, while canRenameTo and canEdit give true. Display names all end in getPath.
 */
package app.core;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file, document or archive entry (LocalFile, DocumentFileEntry, ArchiveFile through FileItem).
 * The implementations and their callers name several operations differently: within each group
 * below, every name hands on to the next in a ring, and each implementation overrides one of them.
 */
public interface FileItem2 {
    String getName();
    String getPath();
    /** Fills FileItem.type */
    void getType();
    long length();
    boolean isDirectory();
    boolean isSymbolicLink();
    String getParent();
    boolean isSameAs(FileItem2 item);
    boolean hasDistinctTarget();
    String getSource();
    FileItem2 getRoot();
    boolean canRead();
    File getFile();
    Uri getUri();
    ArchiveReader getProvider();
    int getIconResource(boolean useIcons, boolean lightTheme);
    boolean isRootLike();
    boolean isArchiveRoot();
    FileItem2[] listFiles(FileItem.Filter filter);
    FileItem2[] listChildren();

    /**
     * exists, fileExists and isPresent all end in the isValid and isAccessible pair, which only
     * call each other.
     */
    default boolean exists() { return isValid(); }
    default boolean fileExists() { return exists(); }
    default boolean isPresent() { return exists(); }

    default boolean isValid() { return isAccessible(); }
    default boolean isAccessible() { return isValid(); }
    default boolean isReadable() { return canRead(); }
    /**
     * This reads as (file != null && !root) ? ... : .... So a local file checked without root uses
     * File.canRead, and every other case falls back to exists().
     */
    default boolean checkAccess(boolean root) {
        File file = getFile();
        return file != null && !root ? file.canRead() : exists();
    }

    /**
     * The three open calls form a loop, so overriding any one of them serves all three.
     */
    default InputStream openInputStream() { return openInputStream2(); }
    default InputStream openInputStream2() { return openStream(); }
    default InputStream openStream() { return openInputStream(); }

    default OutputStream openOutputStream() { return openOutputStream2(); }
    default OutputStream openOutputStream2() { return openOutputStream(); }
    default OutputStream getOutputStream() { return openOutputStream(); }

    default FileItem2 getParentFile() { return getParent2(); }
    default FileItem2 getParent2() { return getParent3(); }
    default FileItem2 getParent3() { return getParentFile(); }
    /**
     * getParentItem enters the getParentFile loop; FileChooserDialog takes a null result to mean
     * there is no parent.
     */
    default FileItem2 getParentItem() { return getParentFile(); }

    /**
     * remove and delete both end in deleteDocument.
     */
    default boolean delete() { return deleteDocument(); }
    /** Archive entries can't be deleted */
    default boolean deleteDocument() { return false; }
    default boolean remove() { return delete(); }

    default boolean mkdirs(boolean runAsRoot) { return makeDirectory(runAsRoot); }
    /** Archive entries can't be created */
    default boolean makeDirectory(boolean log) { return false; }
    /**
     * Each no-argument form passes true, and that value reaches makeDirectory as its log argument.
     */
    default boolean mkdirs() { return mkdirs(true); }
    default boolean createDirs() { return mkdirs(true); }
    default boolean createFolder() { return mkdirs(true); }

    default FileItem2[] listFiltered(FileItem.Filter filter) { return listFiles(filter); }
    default FileItem2[] listFiles() { return listFiles(null); }

    /**
     * getAbsolutePath, resolvePath and getUrl form a loop, and refreshAbsolutePath just reads
     * getAbsolutePath.
     */
    default String getAbsolutePath() { return resolvePath(); }
    default String resolvePath() { return getUrl(); }
    default String getUrl() { return getAbsolutePath(); }
    default String refreshAbsolutePath() { return getAbsolutePath(); }

    /**
     * This is a separate loop for canonical paths, which never reaches getAbsolutePath;
     * getResolvedPath and getRealPath read from it.
     */
    default String getCanonicalPath() { return getFullPath(); }
    default String getFullPath() { return getCachedUrl(); }
    default String getCachedUrl() { return getCanonicalPath(); }
    default String getResolvedPath() { return getCanonicalPath(); }
    default String getRealPath() { return getCanonicalPath(); }

    /**
     * The display forms end in getPath, so they need no override.
     */
    default String getDisplayUrl() { return getPath(); }
    default String getDisplayPath() { return getDisplayUrl(); }
    default String getDisplayName() { return getDisplayUrl(); }

    default ArchiveReader getContainer() { return getProvider(); }
    default int getIconId(boolean useIcons, boolean lightTheme) { return getIconResource(useIcons, lightTheme); }
    default File getLocalFile() { return getFile(); }
    default Uri toUri() { return getUri(); }

    /** Archive entries can't be renamed */
    default boolean renameTo(FileItem2 dest) { return false; }
    /**
     * moveTo is renameTo, which is false by default, while canRenameTo and canEdit still answer
     * true.
     */
    default boolean moveTo(FileItem2 dest) { return renameTo(dest); }
    default boolean canRenameTo(FileItem2 dest) { return true; }
    default boolean canEdit(boolean isCreation) { return true; }

    default boolean isRoot() { return isRootLike(); }
    default boolean isLocal() { return false; }
    default boolean isExternal() { return false; }
    /**
     * A leading dot hides an item: ".nomedia" is hidden and "a.txt" is not. A null name is not
     * hidden.
     */
    default boolean isHidden() { return getName() != null && getName().startsWith("."); }
    default String getDocumentId() { return null; }
}
