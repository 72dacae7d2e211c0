package app.core;

import java.util.Arrays;

/**
 * Base for block codecs; per-stream state lives in CodecContext, so one codec instance can serve
 * many streams.
 */
public abstract class BaseNCodec
{
    public final int unitSize;
    public final int blockSize;
    /**
     * {@code lineLength} rounded down to the nearest multiple of {@link #blockSize}; zero unless both
     * {@code lineLength} and {@code chunkSeparatorLength} are positive.
     */
    public final int lineLength;
    public final int batchSize;
    /** Padding byte ('='). */
    public final byte padding = 61;

    public BaseNCodec(
            final int unitLength, final int partialLength,
            final int lineLength, final int chunkSeparatorLength) {
        this.unitSize = unitLength;
        this.blockSize = partialLength;
        // With blocks of 4, a line length of 76 stays 76 and 78 becomes 76.
        this.lineLength = lineLength > 0 && chunkSeparatorLength > 0 ? lineLength / partialLength * partialLength : 0;
        // Holds the chunk separator length passed in.
        this.batchSize = chunkSeparatorLength;
    }

    /**
     * Makes sure the buffer exists and can hold {@code minCapacity} more bytes:
     * allocates it when missing, otherwise doubles its size once.
     *
     * @param minCapacity number of bytes about to be written
     * @param context     the context of encoded data
     * @return the resized byte-array
     */
    public byte[] ensureCapacity(final int minCapacity, final BaseNCodec.CodecContext context) {
        byte[] copy;
        // Enough room left after writePos: the buffer is returned unchanged.
        if (context.buffer != null && context.buffer.length >= context.writePos + minCapacity) {
            return context.buffer;
        }
        if (context.buffer == null) {
            // First use allocates 8192 bytes and resets both positions.
            context.buffer = new byte[8192];
            context.writePos = 0;
            context.readPos = 0;
        } else {
            // One doubling only: with 8192 bytes, writePos 8000 and minCapacity 10000, the result
            // has 16384 bytes, below the 18000 needed.
            copy = new byte[context.buffer.length * 2];
            // The contents are copied from index 0, so writePos and readPos stay valid.
            System.arraycopy(context.buffer, 0, copy, 0, context.buffer.length);
            context.buffer = copy;
        }
        return context.buffer;
    }

    /**
     * Per-stream state of the codec.
     */
    public static class CodecContext
    {

        /**
         * Bitwise work area for encoding or decoding.
         */
        public int bitWorkArea;

        /**
         * Buffer for streaming.
         */
        public byte[] buffer;

        /**
         * Position where next character should be written in the buffer.
         */
        public int writePos;

        /**
         * Position where next character should be read from the buffer.
         */
        public int readPos;

        /**
         * Whether the end of input has been reached.
         */
        public boolean eof;

        /**
         * Number of characters written to the current line.
         */
        public int linePos;

        /**
         * Current modulus.
         */
        public int modulus;

        @Override
        public String toString() {
            // The lbitWorkArea slot always prints 0, and pos shows writePos.
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]",
                    CodecContext.class.getSimpleName(), Arrays.toString(this.buffer),
                    this.linePos, this.eof, this.bitWorkArea, 0L, this.modulus, this.writePos,
                    this.readPos);
        }
    }
}
