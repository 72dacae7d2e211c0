package app.core;

public final class NegatedPredicate implements Condition<Object> {
    public final Condition predicate;

    public NegatedPredicate(Condition p) {
        predicate = p;
    }

    @Override
    public final boolean test(Object input) {
        // Inverts the wrapped result; a null predicate throws NullPointerException here.
        return !predicate.test(input);
    }
}
