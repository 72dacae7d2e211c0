package app.core;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * An open zip, tar or gzip archive (ZipArchive, TarArchive, GzipTarSource). Two operations have
 * two names among the implementations: each name hands on to the other, and each implementation
 * overrides one.
 */
public interface ArchiveReader {
    void init();
    boolean isOpen();
    ArrayList<ArchiveEntry2> getEntries();
    String getPath();
    void close();

    default ArchiveEntry2 findEntry(String name) { return getEntry(name); }
    default ArchiveEntry2 getEntry(String name) { return findEntry(name); }

    default InputStream openEntry(ArchiveEntry2 entry) { return getInputStream(entry); }
    default InputStream getInputStream(ArchiveEntry2 entry) { return openEntry(entry); }
}
