package app.core;

public final class StringConcat {
  /**
   * Returns the builder so callers can keep appending; null strings append as "null".
   */
  public static StringBuilder concat3(String string, String string2, String string3) {
    return new StringBuilder().append(string).append(string2).append(string3);
  }
}
