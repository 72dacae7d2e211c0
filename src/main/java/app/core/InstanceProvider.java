package app.core;

/**
 * Hands out an instance on each get(); the implementation decides whether it is new or kept.
 */
public interface InstanceProvider<T> {
    T get();
}
