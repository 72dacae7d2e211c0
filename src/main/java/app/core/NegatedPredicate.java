/*
 * Predicate that returns the opposite of the wrapped predicate's result for every input.
 */
package app.core;

public final class NegatedPredicate implements androidx.core.util.Predicate<Object> {
    public final androidx.core.util.Predicate predicate;

    public NegatedPredicate(androidx.core.util.Predicate p) {
        predicate = p;
    }

    @Override
    public final boolean test(Object input) {
        return !predicate.test(input);
    }
}
