/*
 * Joins two strings, or three into a StringBuilder that callers can keep appending to.
 */
package app.core;

public final class StringConcat {
  public static String concat(String string, String string2) {
    return string + string2;
  }

  public static StringBuilder concat3(String string, String string2, String string3) {
    return new StringBuilder().append(string).append(string2).append(string3);
  }
}
