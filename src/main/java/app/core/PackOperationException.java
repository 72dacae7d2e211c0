package app.core;

/**
 * A call to the asset-pack service that failed.
 */
public class PackOperationException extends Exception {
    public PackOperationException(String message) {
        super(message);
    }
}
