package app.core;

/**
 * A value that is made on the first get() and kept for the later ones.
 */
public interface LazyValue<T> extends InstanceProvider<T> {
}
