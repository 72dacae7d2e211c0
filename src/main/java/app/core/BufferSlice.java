/*
 * Immutable holder that groups a header buffer, a tail buffer and three long values (offset,
 * length, limit), with no checks between them.
 */
package app.core;

import java.nio.ByteBuffer;

public final class BufferSlice {
    public final ByteBuffer header;
    public final long offset;
    public final long length;
    public final long limit;
    public final ByteBuffer tail;

    public BufferSlice(ByteBuffer header, long offset, long length, long limit, ByteBuffer tail) {
        this.header = header;
        this.offset = offset;
        this.length = length;
        this.limit = limit;
        this.tail = tail;
    }
}
