/*
 * Feeds byte ranges of one in-memory buffer into message digests.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class BufferDigestSource implements DigestSource {
    public final ByteBuffer buffer;

    public BufferDigestSource(ByteBuffer byteBuffer) {
        // Slicing makes offset 0 the caller's current position and makes capacity equal to the
        // bytes remaining.
        this.buffer = byteBuffer.slice();
    }

    @Override
    public final long getTotalLength() {
        return (long) this.buffer.capacity();
    }

    @Override
    public final void updateDigests(MessageDigest[] digests, long offset, int length) throws IOException {
        ByteBuffer byteBuffer;
        // Position and limit are changed under the buffer's lock and a private slice is taken, so
        // concurrent calls do not disturb each other. For example, offset 40 with length 10 covers
        // bytes 40 to 49.
        synchronized (this.buffer) {
            this.buffer.limit(this.buffer.capacity());
            this.buffer.position((int) offset);
            this.buffer.limit(((int) offset) + length);
            byteBuffer = this.buffer.slice();
        }
        for (MessageDigest messageDigest : digests) {
            // Each digest's update consumes the view, so it is rewound first.
            byteBuffer.position(0);
            messageDigest.update(byteBuffer);
        }
    }
}
