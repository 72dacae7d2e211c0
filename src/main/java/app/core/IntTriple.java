/*
 * Mutable holder of three ints, stored in constructor order.
 */
package app.core;

public class IntTriple {
    public int first;
    public int second;
    public int third;

    public IntTriple(int inBattery, int outBattery, int calculated) {
        this.first = inBattery;
        this.second = outBattery;
        this.third = calculated;
    }
}
