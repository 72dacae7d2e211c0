package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib3c.lib3c;

/**
 * File, ZIP and storage access helpers, including mapping of file paths to SAF documents.
 */
public class StorageFiles {

    // Cache of file paths mapped to SAF documents
    public static HashMap<String, DocumentFile> documentCache = new HashMap<>();

    /**
     * Null until isSelinuxEnforcing() first runs, then holds its result for the rest of the
     * process.
     */
    public static Boolean selinuxEnforcing = null;
    
    /**
     * Extract a ZIP file to a storage file destination
     *
     * @param context              the context for accessing private app data and helpers
     * @param zipFileLocationPath  the source zip file name
     * @param rootPath             the path in the zip which will be extracted and put at root of destination
     * @param removeFiles          not used
     * @param fileMode             the mode to apply to all written files or null to skip
     * @param selinuxContext       The selinux context to apply for all written files or null to skip
     * @param targetLocationDir    the name of the destination directory. It will be created if not existing.
     * @param decodeFilter         the filter selecting which ZIP entries are extracted, or null for all
     * @return the number of extracted files, or -1 on failure
     */
    public static int extractZip(Context context, String zipFileLocationPath, String rootPath,
                                 String removeFiles, String fileMode, String selinuxContext, String targetLocationDir, FilenameFilter decodeFilter) {
        // Counts only the file entries written. It becomes -1 if any exception aborts the
        // extraction, even when some files were already written.
        int count = 0;
        // A null root is treated as empty, so every entry is kept and its full name is used under
        // the destination.
        if (rootPath == null) {
            rootPath = "";
        }
        int rootLength = rootPath.length();

        // Drops one trailing slash so the join below gives "/dest/a.txt" rather than
        // "/dest//a.txt".
        if (targetLocationDir.endsWith("/")) {
            targetLocationDir = targetLocationDir.substring(0, targetLocationDir.length() - 1);
        }
        boolean onSdCard = false;

        // Targets under any SD path skip every chmod and chcon below.
        String[] storageRoots = new StorageScanner(context).getSdPaths();
        for (String root : storageRoots) {
            if (targetLocationDir.startsWith(root)) {
                onSdCard = true;
                break;
            }
        }

        Log.i("3c.files", "Creating ZIP file " + zipFileLocationPath);
        FileItem2 zipFile = PathFiles.fromPath(zipFileLocationPath);
        if (zipFile.exists()) {
            ZipInputStream zin = null;
            BufferedOutputStream bos = null;
            try {
                Log.i("3c.files", "Opening ZIP file " + zipFileLocationPath + " from " + zipFile);
                zin = new ZipInputStream(new BufferedInputStream(zipFile.openInputStream2(), 65536));
                ZipEntry entry;
                String filename;
                while ((entry = zin.getNextEntry()) != null) {
                    // Get actual filename from ZIP
                    filename = entry.getName();
                    // Skip entries outside of the root path
                    if (rootLength != 0 && !filename.startsWith(rootPath)) {
                        if (filename.contains(rootPath)) {
                            Log.i("3c.files", "Skipping ZIP file " + filename + " not containing " + rootPath + "?");
                        }
                        continue;
                    }
                    // Skip entries that would climb out of the destination
                    String relativeName = filename.substring(rootLength);
                    // Any ".." segment could place the output outside targetLocationDir, so such
                    // entries are never written.
                    if (hasParentReference(relativeName)) {
                        Log.w("3c.files", "Skipping ZIP entry " + filename + " outside of " + targetLocationDir);
                        continue;
                    }
                    // Get the final name in destination
                    String finalName = targetLocationDir + "/" + relativeName;

                    // Skip if filtered
                    if (decodeFilter != null && !decodeFilter.accept(null, filename)) {
                        continue;
                    }

                    FileItem2 destinationFile = PathFiles.fromPath(finalName);

                    // Create all needed directories
                    FileItem2 parent = destinationFile.getParent2();
                    // The fallback directory creation, chmod and chcon run only when createDirs()
                    // fails. The chmod and chcon also need a target off the SD card.
                    if (!parent.exists() && !parent.createDirs()) {
                        lib3c.makeDirs(parent.getPath());
                        if (!onSdCard) {
                            lib3c.chmod(true, false, "777", parent.getPath());
                            if (isSelinuxEnforcing() && selinuxContext != null)
                                lib3c.chcon(false, selinuxContext, parent.getPath());
                        }
                    }

                    // On the SD card, directory entries create nothing here; their directories
                    // appear only as parents of the files inside them.
                    if (entry.isDirectory()) {
                        if (!onSdCard) {
                            if (destinationFile.exists()) {
                                // The cast throws ClassCastException if the item is not a
                                // FileItem; the outer catch then ends the extraction with -1.
                                FileItem destinationFile3 = (FileItem) destinationFile;
                                if (!destinationFile3.isDirectory()) {
                                    destinationFile.delete();
                                    destinationFile3.createDirs();
                                }
                            } else {
                                lib3c.makeDirs(finalName);
                            }
                            if (!onSdCard) {
                                lib3c.chmod(lib3c.defaultChmodFlag, false, "777", finalName);
                                if (selinuxContext != null && isSelinuxEnforcing())
                                    lib3c.chcon(false, selinuxContext, finalName);
                            }
                        }
                        continue;
                    }

                    // A failure to open a direct stream is not fatal; bos stays null and the
                    // cache-file route below is used.
                    try {
                        FileItem2 outFile = PathFiles.fromPath(finalName);
                        OutputStream outStream = outFile.openOutputStream2();
                        if (outStream != null) {
                            bos = new BufferedOutputStream(outStream, 65536);
                        } else {
                            bos = null;
                        }
                    } catch (Exception e) {
                        // Ignore, we may have no permission on the SD card for these direct access
                        bos = null;
                    }
                    // No direct output stream: write to a cache file first
                    FileItem2 realFile = null;

                    // The entry is written to a cache file first and copied to finalName once
                    // complete.
                    if (bos == null) {
                        // hack for SD card
                        realFile = getCacheFileFor(context, destinationFile, destinationFile);
                        bos = new BufferedOutputStream(new FileOutputStream(realFile.getPath()), 65536);
                    }

                    byte[] buffer = new byte[65536];
                    int size;
                    // Stops at the end of the current entry, when read returns -1.
                    while ((size = zin.read(buffer, 0, buffer.length)) > 0) {
                        bos.write(buffer, 0, size);
                    }
                    zin.closeEntry();

                    // Must close before the copy so the cache file holds all buffered bytes.
                    bos.close();

                    // Copy the cache file to its destination
                    if (realFile != null && realFile.exists()) {
                        // The temporary copy is deleted only after it has been copied to the
                        // destination.
                        lib3c.copyFile(false, realFile.getPath(), finalName);
                        realFile.delete();
                    }

                    if (!onSdCard) {

                        // Fix rights
                        if (fileMode != null) {
                            lib3c.chmod(true, false, fileMode, finalName);
                        }
                        if (selinuxContext != null) {
                            // The context is applied whatever the enforcing state
                            isSelinuxEnforcing();
                            lib3c.chcon(false, selinuxContext, finalName);
                        }
                    }
                    count++;
                }

                zin.close();
            } catch (Exception e) {
                // Output already written for earlier entries is left in place.
                Log.e("3c.files", "Failed to extract content", e);
                if (zin != null) {
                    try {
                        zin.close();
                    } catch (IOException ignored) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }
                count = -1;
            }
        } else {
            // A missing ZIP returns 0, not -1, so extractZipOk reports it as a success.
            Log.w("3c.files", "Skipping ZIP file " + zipFileLocationPath + " which do not exists!?");
        }

        return count;
    }

    private static boolean hasParentReference(String name) {
        // Splits on both "/" and "\". "lib/../x" and "a\..\b" match, but "..foo" does not, because
        // a segment must equal "..".
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    public static boolean extractZipOk(Context context, String zipFileLocationPath, String targetLocationDir) {
        // Extracts everything, with no filter, file mode or SELinux context. Only -1 counts as
        // failure.
        return extractZip(context, zipFileLocationPath, "", null, null, null, targetLocationDir, null) != -1;
    }

    /**
     * Compares both names lowercased and returns the first match in listing order. Returns null
     * when the listing is null or nothing matches.
     */
    public static DocumentFile findFileIgnoreCase(DocumentFile parent, String name) {
        DocumentFile files[] = parent.listFiles();
        if (files != null) {
            for (DocumentFile file : files) {
                String realName = file.getName();
                if (realName != null && realName.toLowerCase().equals(name.toLowerCase())) {
                    return file;
                }
            }
        }
        return null;
    }

    /*
     * Retrieve mounted StorageVolume lists as paths or UUID names.
     * Volumes without UUID are named "primary" (first one) or "secondary".
     */
    @SuppressLint("DiscouragedPrivateApi")
    public static String[] listStorageRoots(Context context, boolean volumeNames) {
        // Only mounted and read-only volumes are added. Path and name lists from two calls line up
        // by index only when both calls see the same volumes.
        ArrayList<String> paths = new ArrayList<>();

        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                // for Pie+, use getStorageVolumes(), before use the hidden getVolumeList()
                Class<?> storageManagerClass = sm.getClass();
                StorageVolume[] volumes;
                // API 28+ uses the public getStorageVolumes(); older releases reach the hidden
                // getVolumeList() through reflection.
                if (Build.VERSION.SDK_INT >= 28) {
                    List<StorageVolume> list = sm.getStorageVolumes();
                    volumes = list.toArray(new StorageVolume[0]);
                } else {
                    Method method_volumeList = storageManagerClass.getDeclaredMethod("getVolumeList");
                    method_volumeList.setAccessible(true);
                    volumes = (StorageVolume[]) method_volumeList.invoke(sm);
                }

                if (volumes != null) {
                    // The reflected methods are looked up once, on the first volume's class, and
                    // reused for the others.
                    Method method_getPath = null;
                    Method method_getState = null;
                    Method method_getUuid = null;
                    for (StorageVolume volume : volumes) {
                        // Get the path
                        if (method_getPath == null) {
                            method_getPath = volume.getClass().getDeclaredMethod("getPath");
                            method_getPath.setAccessible(true);
                        }
                        String path = (String) method_getPath.invoke(volume);

                        // Get and check the state
                        if (method_getState == null) {
                            method_getState = volume.getClass().getDeclaredMethod("getState");
                            method_getState.setAccessible(true);
                        }
                        // And getUuid()
                        if (method_getUuid == null) {
                            method_getUuid = volume.getClass().getDeclaredMethod("getUuid");
                            method_getUuid.setAccessible(true);
                        }
                        String state = (String) method_getState.invoke(volume);
                        String uuid = (String) method_getUuid.invoke(volume);
                        boolean isMounted = Environment.MEDIA_MOUNTED.equals(state);
                        boolean isReadonly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
                        if (uuid == null) {
                            // First is primary, second is secondary if any
                            if (paths.size() == 0) {
                                uuid = "primary";
                            } else {
                                uuid = "secondary";
                            }
                        }

                        // Before Android M, prefer the legacy path when it exists
                        if (Build.VERSION.SDK_INT < 23 && path != null) {
                            // replace() affects every "/0": "/storage/emulated/0" becomes
                            // "/storage/emulated/legacy".
                            File file = new File(path.replace("/0", "/legacy"));
                            if (file.exists() && file.isDirectory()) {
                                Log.d("3c.files", "Using Volume path " + file.getPath());
                                path = file.getPath();
                            }
                        }

                        // Use path or UUID based on what the caller requested
                        if (isMounted | isReadonly) {
                            if (volumeNames) {
                                paths.add(uuid);
                            } else {
                                paths.add(path);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Any reflection or cast failure ends the scan silently, and the roots collected so far,
        // possibly none, are returned.
        String[] ret = paths.toArray(new String[0]);
        return ret;
    }

    public static String[] getStorageRoots(Context context) {
        return listStorageRoots(context, false);
    }

    /**
     * Get a cache file for the given file
     * @param context The Context for the details
     * @param file  the requested file
     * @return the cache file, see getCacheFileFor
     */
    public static FileItem2 getExternalFile(Context context, FileItem2 file) {
        return getCacheFileFor(context, file, file);
    }

    /*
     * Get a cache file matching the original candidate
     * It is placed in the app's Android/data folder of the storage root holding the real candidate,
     * or in the app cache directory otherwise
     */
    public static FileItem2 getCacheFileFor(Context context, FileItem2 originalCandidate, FileItem2 realCandidate) {
        // Only the file name is kept, so "/a/x.txt" and "/b/x.txt" share one cache file.
        String cacheName = originalCandidate.getName();

        // Use AOSP way of getting a directory on the SD card
        for (String root : getStorageRoots(context)) {
            // The first root that prefixes the path wins. Paths containing "0000-0000" never get a
            // cache file under a storage root.
            if (realCandidate.getPath().startsWith(root) && !realCandidate.getPath().contains("0000-0000")) {
                // With root "/storage/ABCD-1234", package "com.x" and name "a.txt", this gives
                // "/storage/ABCD-1234/Android/data/com.x/a.txt".
                StringBuilder builder = new StringBuilder(root).append("/Android/data/").append(context.getPackageName()).append("/");
                return PathFiles.fromPath(builder.append(cacheName).toString());
            } else {
                // Legacy path before Android M
                if (Build.VERSION.SDK_INT < 23 && realCandidate.getPath().startsWith(root.replace("/0", "/legacy"))) {
                    return PathFiles.fromPath(root.replace("/0", "/legacy") + "/Android/data/" + context.getPackageName() + "/" + cacheName);
                }
            }
        }

        // Last resort
        File file;
        // Below API 23 the internal cache is used. From API 23 the external cache is used, with
        // the internal one as fallback when it is unavailable (null).
        if (Build.VERSION.SDK_INT < 23) {
            // Not in application data space
            file = context.getCacheDir();
        } else {
            // Application data space (preferably on external storage)
            file = context.getExternalCacheDir();
            if (file == null) {
                file = context.getCacheDir();
            }
        }
        String tempFile = file.getPath() + "/" + cacheName;
        Log.w("3c.lib", "Using temporary cache file " + tempFile + " instead of " + originalCandidate.getPath());
        return PathFiles.fromPath(tempFile);
    }

    public static Uri toContentUri(Context context, File file) {
        try {
            // make sure the path ends with a slash
            if (!file.getPath().endsWith("/")) {
                file = new File(file.getPath() + "/");
            }
            // try exposing using FileProvider if possible
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The authority must match the FileProvider declared for this package.
                // getUriForFile throws for files outside its configured roots, which leads to the
                // fallbacks below.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // try using SAF DocumentFile
                DocumentFile doc = toDocumentFile(context, PathFiles.fromPath(file.getPath()));
                if (doc != null) {
                    return doc.getUri();
                }
                Log.w("3c.lib", "Failed to get Uri using FileProvider or SAF for " + file.getPath(), e);
            }
            // last resort, try using file:// Uri
            return Uri.fromFile(file);
        }
    }
    
    /**
     * The node is read only once. A missing node counts as not enforcing, and the cached value is
     * never refreshed.
     */
    public static boolean isSelinuxEnforcing() {
        if (selinuxEnforcing == null) {
            FileItem2 enforce = PathFiles.fromPath("/sys/fs/selinux/enforce");
            selinuxEnforcing = enforce.exists() && PathFiles.readInt(enforce.getPath()) != 0;
        }
        return selinuxEnforcing;
    }

    /**
     * Create a DocumentFile out of a FileItem, or null before Android 5.0
     *
     * @param context The Context for the details
     * @param fileItem The FileItem to convert
     * @return the DocumentFile
     */
    public static DocumentFile toDocumentFile(Context context, FileItem2 fileItem) {
        // DocumentFile mapping is only attempted from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        if (fileItem == null)
            return null;
        return mapToSafDocument(context, fileItem.getPath());
    }

    /**
     * Map a file path to a SAF document.
     *
     * @param context  The Context for the details
     * @param filePath The path to find
     * @return the SAF document if found, or null if it cannot be mapped using SAF
     */
    public static DocumentFile mapToSafDocument(Context context, String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        if (filePath == null) {
            Log.v("3c.lib", "Cannot map file NULL path to SAF");
            return null;
        }
        // SAF cannot access these partitions
        if (filePath.startsWith("/data/") ||
                filePath.startsWith("/system/") ||
                filePath.startsWith("/vendor/") ||
                filePath.startsWith("content://")) {
            Log.v("3c.lib", "Cannot map file " + filePath + " to SAF, no supported path");
            return null;
        }

        // Only persisted tree grants are searched, so a process with none returns null right away.
        List<UriPermission> grantedPermissions = context.getContentResolver().getPersistedUriPermissions();
        if (grantedPermissions.size() == 0) {
            Log.v("3c.lib", "Cannot map file " + filePath + " to SAF, no permissions");
            return null;
        }
        // The throwaway Exception only adds the caller's stack trace to the verbose log.
        Log.v("3c.lib", "Mapping file " + filePath + " to SAF", new Exception());

        // check cache
        if (documentCache.containsKey(filePath)) {
            DocumentFile doc = documentCache.get(filePath);
            if (doc != null) {
                if (doc.exists()) {
                    Log.v("3c.lib", "Return final document Uri from hashmap " + doc.getUri());
                    return doc;
                } else {
                    Log.v("3c.lib", "Return non-existing document Uri from hashmap " + doc.getUri());
                }
            }
            documentCache.remove(filePath);
            return null;
        }

        // Both lists come from listStorageRoots, so index i names the same volume in each.
        String[] sdContentPaths = getStorageRoots(context);
        String[] sdSafPaths = listStorageRoots(context, true);
        String sdSafPrefix = "/tree/";
        String sdContentRemaining = "";
        String sdContentProcessed = "";
        // If no root matches, the remaining path stays empty and the prefix stays "/tree/".
        for (int index = 0; index < sdContentPaths.length; index++) {
            String sdContentPath = sdContentPaths[index];
            if (filePath.startsWith(sdContentPath)) {
                // Only the first six storage roots are mapped
                if (index >= 6) {
                    return null;
                }
                // For "/storage/ABCD-1234/Music/a.mp3" under root "/storage/ABCD-1234" named
                // "ABCD-1234": prefix "/tree/ABCD-1234%3A", remaining "Music/a.mp3", processed
                // "/storage/ABCD-1234/".
                sdSafPrefix = "/tree/" + sdSafPaths[index] + "%3A";
                sdContentRemaining = filePath.substring(sdContentPath.length());
                sdContentProcessed = filePath.substring(0, sdContentPath.length());
                if (sdContentRemaining.startsWith("/")) {
                    sdContentRemaining = sdContentRemaining.substring(1);
                    sdContentProcessed = sdContentProcessed + "/";
                }
                break;
            }
        }
        Log.v("3c.lib", "Got SD content path " + sdSafPrefix + " " + sdContentRemaining);

        // use the matching parent document for the requested file
        String sdContentBase = sdContentProcessed;
        for (UriPermission perm : grantedPermissions) {
            Log.v("3c.lib", "Got uri permission " + perm.getUri());

            String uri = perm.getUri().toString();

            // check if we have permission to the requested SAF folder
            int prefixIndex = uri.indexOf(sdSafPrefix);
            if (prefixIndex != -1) {
                uri = uri.substring(prefixIndex + sdSafPrefix.length());
                if (sdContentRemaining.startsWith(uri)) {
                    DocumentFile doc = DocumentFile.fromTreeUri(context, perm.getUri()); // document of the persisted tree root
                    // Stripping the grant "Music" from "Music/a.mp3" leaves "/a.mp3". The empty
                    // first segment that the leading slash gives keeps doc unchanged (slashIndex
                    // 0).
                    String path = sdContentRemaining.substring(uri.length());
                    sdContentProcessed = sdContentBase + Uri.decode(uri);
                    if (doc != null) {
                        Log.v("3c.lib", "Got document root " + doc.getUri() + " extra " + path + " building expected document with " + perm.getUri() + path);
                        String subPath;
                        // Walks one path segment per pass. A missing segment sets doc to null,
                        // which ends the walk, and the next grant is tried.
                        while (doc != null && path.length() > 0) {
                            int slashIndex = path.indexOf("/");
                            if (slashIndex != -1) {
                                subPath = path.substring(0, slashIndex);
                            } else {
                                subPath = path;
                            }
                            Log.v("3c.lib", "Searching file " + subPath + " in " + doc.getUri());
                            // Per-segment cache keyed by the absolute path walked so far, e.g.
                            // "/storage/ABCD-1234/Music".
                            if (documentCache.containsKey(sdContentProcessed + subPath)) {
                                doc = documentCache.get(sdContentProcessed + subPath);
                                if (doc == null || !doc.exists()) {
                                    documentCache.remove(sdContentProcessed + subPath);
                                    Log.v("3c.lib", "Got hashmap document null remaining " + path);
                                    doc = null;
                                } else {
                                    Log.v("3c.lib", "Got hashmap document " + doc + " remaining " + path);
                                }
                            } else {
                                if (slashIndex != 0) {
                                    DocumentFile child = findFileIgnoreCase(doc, subPath);
                                    // The manual Uri is built only when the lookup fails and the
                                    // remaining path is "data" or starts with "data/".
                                    if (child != null || !(path.startsWith("data/") || path.equals("data"))) {
                                        doc = child;
                                    } else {
                                        // Special workaround for the data directory: if it cannot be listed,
                                        // we have to construct the document Uri manually.
                                        String docUri = doc.getUri().toString();
                                        // Only the last "primary%3A" is rewritten to "primary:".
                                        int primaryIndex = docUri.lastIndexOf("primary%3A");
                                        if (primaryIndex != -1) {
                                            docUri = docUri.substring(0, primaryIndex) + "primary:" + docUri.substring(primaryIndex + "primary%3A".length());
                                        }
                                        Log.v("3c.lib", "Found special Uri " + docUri + "/" + path);
                                        FileItem2 alt = PathUtils2.resolveFile(docUri, path);
                                        if (alt instanceof DocumentFileEntry) {
                                            DocumentFile found = ((DocumentFileEntry) alt).document;
                                            if (found.exists()) {
                                                // we found the final document! abort early.
                                                documentCache.put(filePath, found);
                                                return found;
                                            }
                                        }
                                    }
                                    if (doc != null) {
                                        // add to cache
                                        documentCache.put(sdContentProcessed + subPath, doc);
                                    }
                                }
                                Log.v("3c.lib", "Found document " + doc + " remaining " + path);
                            }
                            // Keeps the cache key in step with the segment just consumed.
                            sdContentProcessed = sdContentProcessed + subPath + "/";
                            if (slashIndex != -1) {
                                path = path.substring(slashIndex + 1);
                            } else {
                                path = "";
                            }
                        }
                        if (doc != null) {
                            Log.v("3c.lib", "Got final document Uri from root " + doc.getUri());
                            // add the document path to the cache so that we don't have to traverse the whole thing again
                            documentCache.put(filePath, doc);
                            return doc;
                        }
                    }
                } else {
                    Log.v("3c.lib", "Not permission granted here " + sdContentRemaining + " vs " + uri + " != " + uri);
                }
            }
        }
        // Reached when no grant produced a document.
        Log.v("3c.lib", "No URI permission defined!");

        return null;
    }
}
