/*
 * Gson adapter that handles JSON null itself in both directions and passes every non-null value to
 * the wrapped adapter, so the delegate never sees a null.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class NullSafeAdapter2 extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeAdapter2(final TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader moves past it.
            reader.nextNull();
            return null;
        } else {
            return delegate.read(reader);
        }
    }

    @Override
    public void write(JsonWriter writer, Object output) throws IOException {
        if (output == null) {
            writer.nullValue();
        } else {
            delegate.write(writer, output);
        }

    }
}
