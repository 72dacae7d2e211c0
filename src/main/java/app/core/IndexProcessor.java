package app.core;

/**
 * Maps an index, given the string at it, to the index to use.
 */
public interface IndexProcessor {
    int resolve(int index, String s);
}
