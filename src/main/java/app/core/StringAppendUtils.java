/*
 * Appends s lowercased with the device's default locale, so results can vary by locale, then
 * appends _c.
 */
package app.core;

import java.util.Locale;

public final class StringAppendUtils {
    public static void appendLowerCase(String s, StringBuilder sb, String _c) {
        sb.append(s.toLowerCase(Locale.getDefault()));
        sb.append(_c);
    }
}
