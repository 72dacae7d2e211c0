// provisional: owned by issue 4
package app.core;

public class StringSplitter {
    /**
     * Undoes C-style escapes as `ls -Q` writes them: \" \\ \n \t and octal \ooo.
     */
    public static String unescape(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                result.append(c);
                continue;
            }
            c = text.charAt(++i);
            if (c >= '0' && c <= '7' && i + 2 < text.length()) {
                result.append((char) Integer.parseInt(text.substring(i, i + 3), 8));
                i += 2;
            } else {
                result.append(c == 'n' ? '\n' : c == 't' ? '\t' : c);
            }
        }
        return result.toString();
    }

    public static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
