package app.core;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads and writes T through the given deserializer and serializer, and falls back to the
 * factory's delegate for whichever side is null.
 */
public final class NullSafeAdapter<T> extends TypeAdapter<T> {

    public final ObjectSerializer<T> serializer;
    public final ObjectDeserializer<T> deserializer;
    public final AdapterFactory factory;
    public final TypeToken<T> typeToken;
    /**
     * Adapter used when no serializer or deserializer is set; resolved on first use.
     */
    public TypeAdapter<T> delegate;

    public final NullSafeAdapter<T>.AdapterContext context = new AdapterContext();

    public NullSafeAdapter(ObjectSerializer<T> s, ObjectDeserializer<T> f,
                            AdapterFactory fa, TypeToken<T> ty, AdapterBinding b) {
        this.serializer = s;
        this.deserializer = f;
        this.factory = fa;
        this.typeToken = ty;
    }

    @Override
    public T read(JsonReader2 in) throws IOException {
        if (this.deserializer == null) {
            // The local copy makes the null check and the call use the same adapter; the delegate
            // is cached after the first lookup.
            TypeAdapter<T> delegate = this.delegate;
            if (delegate == null) {
                delegate = this.factory.getDelegateAdapter(null, typeToken);
                this.delegate = delegate;
            }
            return delegate.read(in);
        } else {
            JsonElement json;
            JsonParseException t;
            // An end of input before the first token means an empty document
            boolean started = false;
            try {
                // peek forces the first token, so an EOFException before it can be told apart from
                // one in the middle of a document.
                in.peek();
                started = true;
                json = ((JsonAdapterRegistry.JsonElementAdapter) JsonAdapterRegistry.JSON_ELEMENT).read(in);

            } catch (EOFException e) {
                if (started) {
                    t = new JsonParseException(e, 1);
                    throw t;
                }
                // An empty document reads as JSON null instead of failing.
                json = JsonNull.INSTANCE;
            } catch (MalformedJsonException e) {
                t = new JsonParseException(e, 1);
                throw t;
            } catch (IOException e) {
                // Other I/O errors are wrapped with kind 0, unlike the syntax and number errors,
                // which use 1.
                t = new JsonParseException(e, 0);
                throw t;
            } catch (NumberFormatException e) {
                t = new JsonParseException(e, 1);
                throw t;
            }

            // Both an empty document and an explicit null return null without calling the
            // deserializer.
            if (json instanceof JsonNull) {
                return null;
            } else {
                return this.deserializer.deserialize(json, this.typeToken.type, this.context);
            }
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (this.serializer == null) {
            // This uses the same lazy delegate lookup as read, so either direction may resolve it
            // first.
            TypeAdapter<T> delegate = this.delegate;
            if (delegate == null) {
                delegate = this.factory.getDelegateAdapter(null, typeToken);
                this.delegate = delegate;
            }
            delegate.write(out, value);
        } else {
            // Null values are written as JSON null, so the serializer never receives null.
            if (value == null) {
                out.nullValue();
            } else {
                JsonElement tree = this.serializer.serialize(value, typeToken.type, context);
                ((JsonAdapterRegistry.JsonElementAdapter) JsonAdapterRegistry.JSON_ELEMENT).write(out, tree);
            }
        }
    }

    public final class AdapterContext implements SerializationContext, DeserializationContext {

    }
}
