/*
 * A holder of four int fields with no behaviour.
 */
package app.core;

public class Candidate {
    public int level;
    public int state;
    public int flag;
    public int index;
}
