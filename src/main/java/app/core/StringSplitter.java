package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class StringSplitter {
    /**
     * Splits at each delimiter, keeping empty pieces, as StringUtils2.split.
     */
    public static String[] split(String text, char delimiter) {
        return StringUtils2.split(text, delimiter);
    }

    /**
     * Splits at the first delimiter only: "a=b=c" gives "a", "b=c"; text without one gives a
     * single piece.
     */
    public static String[] splitPair(String text, char delimiter) {
        int pos = text.indexOf(delimiter);
        if (pos == -1)
            return new String[]{text};
        return new String[]{text.substring(0, pos), text.substring(pos + 1)};
    }

    public static long parseLong(String text, long defValue) {
        return StringUtils2.parseLong(text, defValue);
    }

    /**
     * Decodes a C-quoted name as ls prints it: \n, \t, \r, \\, \" and three-digit octal bytes,
     * read as UTF-8. "caf\303\251" gives "café".
     */
    public static String unescape(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b != '\\' || i == bytes.length - 1) {
                out.write(b);
                continue;
            }
            byte next = bytes[++i];
            if (next >= '0' && next <= '7' && i + 2 < bytes.length) {
                out.write(Integer.parseInt(new String(bytes, i, 3, StandardCharsets.US_ASCII), 8));
                i += 2;
            } else if (next == 'n')
                out.write('\n');
            else if (next == 't')
                out.write('\t');
            else if (next == 'r')
                out.write('\r');
            else
                out.write(next);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
