package app.core;

/**
 * An entry of an ArchiveReader; folder names end with "/".
 */
public interface ArchiveEntry2 {
    String getName();
    boolean isDirectory();
    long getSize();
    long getTime();
}
