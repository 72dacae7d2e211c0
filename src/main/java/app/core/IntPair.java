/*
 * A mutable pair of ints, both zero until assigned.
 */
package app.core;

public class IntPair {
	public int first;
	public int second;
}
