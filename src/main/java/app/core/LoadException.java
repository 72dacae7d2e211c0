/*
 * Checked exception that carries only a detail message, with no cause.
 */
package app.core;

public final class LoadException extends Exception {

    public LoadException(String detailMessage) {
        super(detailMessage);
    }
}
