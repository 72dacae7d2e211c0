/*
 * Single-method callback with no arguments or result, used to signal that some work has completed.
 */
package app.core;

public interface CompletionCallback {
    void onComplete();
}
