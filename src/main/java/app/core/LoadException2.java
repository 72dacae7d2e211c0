/*
 * A checked exception that carries only a message; the int argument is accepted but not stored.
 */
package app.core;

public class LoadException2 extends Exception {
  public LoadException2(String str, int i) {
    super(str);
  }
}
