/*
 * ZipEntry usable as an ArchiveEntry2, made from a name or another entry.
 */
package app.core;

import java.util.zip.ZipEntry;

public class ZipEntry2 extends ZipEntry implements ArchiveEntry2 {
    public ZipEntry2(String name) {
        super(name);
    }

    public ZipEntry2(ZipEntry entry) {
        super(entry);
    }
}
