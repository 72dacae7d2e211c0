package app.core;

// The variant argument does not change which superclass constructor runs.
public final class ApiException2 extends JsonParseException {
    public ApiException2(String message, int variant) {
        // Passes the fixed value 2, not variant, to the superclass.
        super(message, 2);
    }

    public ApiException2( Throwable cause, int variant) {
        super(cause);
    }

    public ApiException2(String message, Throwable cause, int variant) {
        super(message, cause);
    }
}
