/*
 * Single shared instance of a CallbackMarker that declares nothing else.
 */
package app.core;

public final class NoopHolder implements CallbackMarker {
    public static final NoopHolder INSTANCE = new NoopHolder();
}
