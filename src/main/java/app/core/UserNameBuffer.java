/*
 * Holds a kind byte, a text buffer and start and end times, and offers a helper that reads a
 * zero-terminated byte string.
 */
package app.core;

public class UserNameBuffer {
    public byte kind;
    public StringBuffer buffer;
    public long startTime;
    public long endTime;

    public UserNameBuffer() {
        this.buffer = new StringBuffer();
        String s = System.getProperty("user.name", "");
        String substring = s;
        // Cuts user.name down to at most 31 characters.
        if (s.length() > 31) {
            substring = s.substring(0, 31);
        }
        new StringBuffer(substring);
    }

    public static StringBuffer readCString(final byte[] array, int i, final int n) {
        final StringBuffer sb = new StringBuffer(n);
        // Stops after n bytes or at the first zero byte, and turns each byte into one char. For
        // example, {'a','b',0,'c'} read from 0 with n=4 gives "ab".
        for (int j = i; j < i + n && array[j] != 0; ++j) {
            sb.append((char)array[j]);
        }
        return sb;
    }
}
