/*
 * Gson type adapter that routes reading and writing through an optional tree-based serializer and
 * deserializer, falling back to the delegate adapter Gson supplies for the same type when either
 * is absent. With a deserializer, input is first parsed into a JsonElement tree; with a
 * serializer, the value is turned into a tree and then written. The inner context lets those
 * callbacks hand nested values back to the same Gson instance.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Type;

public final class NullSafeAdapter<T> extends TypeAdapter<T> {

    public final JsonSerializer<T> serializer;
    public final JsonDeserializer<T> deserializer;
    public final Gson factory;
    public final TypeToken<T> typeToken;
    /**
     * Adapter used when no serializer or deserializer is set; resolved on first use.
     */
    public TypeAdapter<T> delegate;

    /**
     * One context is shared by every serialize and deserialize call; it holds no state of its own
     * besides the outer Gson.
     */
    public final NullSafeAdapter<T>.AdapterContext context = new AdapterContext();

    public NullSafeAdapter(JsonSerializer<T> s, JsonDeserializer<T> f,
                            Gson fa, TypeToken<T> ty, TypeAdapterFactory b) {
        this.serializer = s;
        this.deserializer = f;
        this.factory = fa;
        this.typeToken = ty;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (this.deserializer == null) {
            TypeAdapter<T> delegate = this.delegate;
            // The delegate is looked up once and cached, so later reads and writes reuse it; read
            // and write share the same cache.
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
                // Peeking first tells apart an input that ends before any token, which is treated
                // as an empty document and read as JSON null, from one that ends mid-value, which
                // is a syntax error.
                in.peek();
                started = true;
                json = TypeAdapters.JSON_ELEMENT.read(in);

            } catch (EOFException e) {
                if (started) {
                    t = new JsonSyntaxException(e);
                    throw t;
                }
                json = JsonNull.INSTANCE;
            } catch (MalformedJsonException e) {
                t = new JsonSyntaxException(e);
                throw t;
            } catch (IOException e) {
                // Other I/O errors are wrapped as JsonIOException, unlike the syntax and number
                // errors, which become JsonSyntaxException.
                t = new JsonIOException(e);
                throw t;
            } catch (NumberFormatException e) {
                t = new JsonSyntaxException(e);
                throw t;
            }

            // A literal null or an empty document returns null without calling the deserializer,
            // so the deserializer never receives JsonNull.
            if (json instanceof JsonNull) {
                return null;
            } else {
                return this.deserializer.deserialize(json, this.typeToken.getType(), this.context);
            }
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (this.serializer == null) {
            TypeAdapter<T> delegate = this.delegate;
            if (delegate == null) {
                delegate = this.factory.getDelegateAdapter(null, typeToken);
                this.delegate = delegate;
            }
            delegate.write(out, value);
        } else {
            // Null values are written as JSON null directly, so the serializer is only called with
            // non-null values.
            if (value == null) {
                out.nullValue();
            } else {
                JsonElement tree = this.serializer.serialize(value, typeToken.getType(), context);
                TypeAdapters.JSON_ELEMENT.write(out, tree);
            }
        }
    }

    /**
     * Nested conversions from the callbacks go back through the full Gson instance, so they use
     * whatever adapters that Gson has registered.
     */
    public final class AdapterContext implements JsonSerializationContext, JsonDeserializationContext {
        @Override
        public JsonElement serialize(Object src) {
            return factory.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return factory.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return factory.fromJson(json, typeOfT);
        }
    }
}
