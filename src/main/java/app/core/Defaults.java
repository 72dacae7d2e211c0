/*
 * Holds one shared DatabaseSpec, built with argument 6 when the class first loads.
 */
package app.core;

public final class Defaults {
  public static final DatabaseSpec DEFAULT_POOL = new DatabaseSpec(6);
}
