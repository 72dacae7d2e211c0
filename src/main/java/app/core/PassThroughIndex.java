/*
 * Index processor that returns the given index unchanged and ignores the string.
 */
package app.core;

public final class PassThroughIndex implements IndexProcessor {
    public static final PassThroughIndex INSTANCE = new PassThroughIndex();

    @Override
    public final int resolve(int index, String s) {
        return index;
    }
}
