package app.core;

/**
 * Where an IntentSink reports the outcome of a delivery; no member of it is called.
 */
public interface IntentCallback {
}
