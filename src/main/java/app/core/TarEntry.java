package app.core;

/**
 * An entry of a TarArchive, with the offset of its data in the file.
 */
public class TarEntry extends GzipEntry {
    public long size = -1;
    public long time = -1;
    public long offset;

    public TarEntry(String name) {
        super(name);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getTime() {
        return time;
    }
}
