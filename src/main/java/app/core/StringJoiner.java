/*
 * Appends two strings to the caller's builder, which stays modified, and returns its full text.
 */
package app.core;

public final class StringJoiner {
	public static String concat(StringBuilder sb, String str, String str2) {
		sb.append(str);
		sb.append(str2);
		return sb.toString();
	}
}
