package app.core;

public final class OctalParser {
    /**
     * Reads a tar header's octal number field: leading spaces and zero bytes are skipped, and the
     * number ends at the field's end or at a space or zero byte. "0000755 " gives 493.
     */
    public static long parseOctal(byte[] buffer, int offset, int length) {
        long result = 0;
        int end = offset + length;
        int i = offset;
        while (i < end && (buffer[i] == ' ' || buffer[i] == 0))
            i++;
        for (; i < end && buffer[i] >= '0' && buffer[i] <= '7'; i++)
            result = (result << 3) + (buffer[i] - '0');
        return result;
    }
}
