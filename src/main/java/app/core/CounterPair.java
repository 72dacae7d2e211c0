/*
 * Mutable holder for two integer counters that start at zero.
 */
package app.core;

public class CounterPair {
    public int primaryCount;
    public int secondaryCount;
}
