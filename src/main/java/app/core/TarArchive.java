/*
 * Reads the tar file's index on construction: it walks the 512-byte headers and records each
 * entry's name, size, time and data offset, skipping the padded data. Entries are found by exact
 * name and read through a stream limited to the entry's size. A read failure leaves the list null,
 * which isOpen reports and findEntry treats as no match.
 */
package app.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A tar file read from its 512-byte headers.
 */
public class TarArchive implements ArchiveReader {
    public final String path;
    public ArrayList<ArchiveEntry2> entries;

    public TarArchive(String path) {
        this.path = path;
        init();
    }

    @Override
    public void init() {
        entries = new ArrayList<>();
        byte[] header = new byte[512];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Stops when fewer than 512 bytes remain, so a truncated trailing header is never
            // read.
            while (file.getFilePointer() + 512 <= file.length()) {
                file.readFully(header);
                // A header that starts with a zero byte ends the archive.
                if (header[0] == 0) break;
                // When the prefix field at offset 345 is set, the full name is the prefix, a
                // slash, then the 100-byte name field.
                TarEntry entry = new TarEntry(field(header, 345, 155).isEmpty() ? field(header, 0, 100) : field(header, 345, 155) + "/" + field(header, 0, 100));
                // Size and time are octal text, and the leading "0" makes a blank field parse as
                // 0; "00000001750" gives 1000 bytes, and the time in seconds becomes milliseconds.
                entry.size = Long.parseLong("0" + field(header, 124, 12).trim(), 8);
                entry.time = Long.parseLong("0" + field(header, 136, 12).trim(), 8) * 1000;
                entry.offset = file.getFilePointer();
                // Type flag '5' marks a directory, whose name gets a trailing slash if it lacks
                // one.
                if (header[156] == '5' && !entry.name.endsWith("/")) entry.name += "/";
                entries.add(entry);
                // Data is padded to a 512-byte boundary, so a 1000-byte entry skips
                // (1000+511)/512*512 = 1024 bytes to reach the next header.
                file.seek(entry.offset + (entry.size + 511) / 512 * 512);
            }
        } catch (IOException | NumberFormatException e) {
            Log.w("3c.files", "Failed to read TAR file " + path, e);
            // Any failure also drops the entries read so far, so the archive counts as not open.
            entries = null;
        }
    }

    private static String field(byte[] header, int start, int length) {
        int end = start;
        while (end < start + length && header[end] != 0) end++;
        return new String(header, start, end - start, StandardCharsets.UTF_8);
    }

    @Override
    public boolean isOpen() {
        return entries != null;
    }

    @Override
    public ArrayList<ArchiveEntry2> getEntries() {
        return entries;
    }

    @Override
    public ArchiveEntry2 findEntry(String name) {
        if (entries != null)
            for (ArchiveEntry2 entry : entries)
                if (entry.getName().equals(name)) return entry;
        return null;
    }

    @Override
    public InputStream openEntry(ArchiveEntry2 entry) {
        if (!(entry instanceof TarEntry)) return null;
        TarEntry tarEntry = (TarEntry) entry;
        try {
            // Each stream has its own handle, closed by the stream's close, so several entries can
            // be read at once.
            RandomAccessFile file = new RandomAccessFile(path, "r");
            file.seek(tarEntry.offset);
            return new InputStream() {
                long left = tarEntry.size;

                @Override
                public int read() throws IOException {
                    if (left <= 0) return -1;
                    left--;
                    return file.read();
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    if (left <= 0) return -1;
                    // Never reads past the entry's size, so the padding and the next header stay
                    // out of the stream.
                    int count = file.read(buffer, offset, (int) Math.min(length, left));
                    if (count > 0) left -= count;
                    return count;
                }

                @Override
                public void close() throws IOException {
                    file.close();
                }
            };
        } catch (IOException e) {
            Log.w("3c.files", "Failed to open " + entry.getName() + " in " + path, e);
            return null;
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void close() {
        entries = null;
    }
}
