package app.core;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json.
 */
public abstract class JsonElement {
    /**
     * Returns this element as a {@link JsonPrimitive}, or throws if it is not one.
     */
    public JsonPrimitive asPrimitive() {
        // Callers must check the type first; any other element fails here with
        // IllegalStateException.
        if (!(this instanceof JsonPrimitive)) {
            throw new IllegalStateException("Not a JSON Primitive: " + this);
        }
        return (JsonPrimitive)this;
    }

    /** Returns a string representation of this element in lenient Json format. */
    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            // The output is lenient, matching the format toString promises.
            jsonWriter.lenient = true;
            JsonAdapterRegistry.JSON_ELEMENT.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            // The writer targets a StringWriter, which never throws IOException, so this path is
            // treated as impossible.
            throw new AssertionError(e);
        }
    }
}
