/*
 * Iterator that asks the iterable for its real iterator only on the first call to hasNext, next or
 * remove, and from then on forwards each call to it.
 */
package app.core;

import java.util.Iterator;

public class LazyIterator<T> implements Iterator<T> {

    public final Iterable<? extends T> iterable;
    public Iterator<? extends T> iterator;

    public LazyIterator(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    public final void ensureIterator() {
        if (iterator == null) {
            this.iterator = iterable.iterator();
        }
    }

    @Override
    public boolean hasNext() {
        ensureIterator();
        return this.iterator.hasNext();
    }

    @Override
    public T next() {
        ensureIterator();
        return this.iterator.next();
    }

    @Override
    public void remove() {
        ensureIterator();
        // Calling remove before next still obtains the iterator first, so the underlying iterator
        // decides whether removal is allowed.
        this.iterator.remove();
    }

}
