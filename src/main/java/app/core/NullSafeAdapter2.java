package app.core;

import java.io.IOException;

public class NullSafeAdapter2 extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeAdapter2(final TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader2 reader) throws IOException {
        // A JSON null is consumed here so the delegate never sees it; null is returned.
        if (reader.peek() == JsonToken2.NULL) {
            reader.nextNull();
            return null;
        } else {
            return delegate.read(reader);
        }
    }

    @Override
    public void write(JsonWriter writer, Object output) throws IOException {
        // Null values become JSON null without reaching the delegate.
        if (output == null) {
            writer.nullValue();
        } else {
            delegate.write(writer, output);
        }

    }
}
