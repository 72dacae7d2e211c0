package app.core;

/**
 * Holds a value that is made when first read.
 */
public final class LazyHolder {
    public final LazyValue<?> value;

    public LazyHolder(LazyValue<?> value) {
        this.value = value;
    }
}
