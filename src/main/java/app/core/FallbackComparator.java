/*
 * Chains two comparators: the wrapped primary decides the order, and the fallback only breaks
 * ties.
 */
package app.core;

public class FallbackComparator implements java.util.Comparator<Object> {
    public final ComparatorWrapper primary;
    public final java.util.Comparator fallback;

    public FallbackComparator(ComparatorWrapper leftPipe,java.util.Comparator rightPipe) {
        primary = leftPipe;
        fallback = rightPipe;
    }

    @Override
    public int compare(Object firstObj, Object secondObj) {
        int primaryResult = primary.comparator.compare(firstObj, secondObj);
        // E.g. if primary returns 0 and fallback returns -1, the result is -1; any nonzero primary
        // result wins outright.
        return primaryResult != 0 ? primaryResult : fallback.compare(firstObj, secondObj);
    }
}
