package app.core;

/**
 * Asks its provider once, on the first get(), and hands the same instance out from then on.
 */
public final class CachedProvider<T> implements LazyValue<T> {
    public static final Object UNSET = new Object();
    private InstanceProvider<T> provider;
    private volatile Object instance = UNSET;

    public CachedProvider(InstanceProvider<T> provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (instance == UNSET) {
            synchronized (this) {
                if (instance == UNSET) {
                    instance = provider.get();
                    provider = null;
                }
            }
        }
        return (T) instance;
    }
}
