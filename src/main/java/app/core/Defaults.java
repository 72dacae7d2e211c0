package app.core;

public final class Defaults {
  /**
   * One shared spec built at class load. Every caller gets the same instance.
   */
  public static final DatabasesSpec DEFAULT_POOL = new DatabasesSpec(6);
}
