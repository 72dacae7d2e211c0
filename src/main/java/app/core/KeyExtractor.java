package app.core;

// Marker for functions that map a value to a sort key

public interface KeyExtractor<T, R> {
}
