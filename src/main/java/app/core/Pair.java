/*
 * The constructor takes an int and a String but keeps neither, so instances carry no state.
 */
package app.core;

public class Pair {
  public Pair(int i, String str) {
  }
}
