package app.core;

import com.google.gson.JsonParseException;

// The variant argument does not change which superclass constructor runs.
public final class ApiException2 extends JsonParseException {
    public ApiException2(String message, int variant) {
        super(message);
    }

    public ApiException2( Throwable cause, int variant) {
        super(cause);
    }

    public ApiException2(String message, Throwable cause, int variant) {
        super(message, cause);
    }
}
