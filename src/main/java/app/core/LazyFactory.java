package app.core;

/**
 * Makes a provider lazy: its instance is made on first use and kept.
 */
public final class LazyFactory {
    @SuppressWarnings("unchecked")
    public static <T> LazyValue<T> wrap(InstanceProvider<T> provider) {
        if (provider instanceof LazyValue) {
            return (LazyValue<T>) provider;
        }
        return new CachedProvider<>(provider);
    }
}
