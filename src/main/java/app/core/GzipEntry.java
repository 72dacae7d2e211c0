package app.core;

/**
 * The single entry of a gzip file: its name without ".gz"; size and time are unknown (-1).
 */
public class GzipEntry implements ArchiveEntry2 {
    public String name;

    public GzipEntry(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isDirectory() {
        return name.endsWith("/");
    }

    @Override
    public long getSize() {
        return -1;
    }

    @Override
    public long getTime() {
        return -1;
    }
}
