/*
 * Gson factory that turns any Collection type into a JSON array and back. create finds the element
 * type from the requested type, gets that type's adapter from the same Gson instance, and gets a
 * constructor for the concrete collection from the ConstructorConstructor. CollectionAdapter then
 * writes each element in iteration order, and reads elements back into a newly constructed
 * collection. JSON null maps to a null collection in both directions.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson that this factory does not handle the type, so Gson tries its
        // other registered factories.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }
        // A wildcard supertype is reduced to its first upper bound.
        // A raw collection with no type argument falls back to Object elements.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        ObjectConstructor factory = this.constructorConstructor.get(typeToken);
        return new CollectionAdapter<>(gson, elementType, elementTypeAdapter, factory);
    }

    public static final class CollectionAdapter<E> extends TypeAdapter {
        public final TypeAdapter<E> elementAdapter;
        public final ObjectConstructor<? extends Collection<E>> constructor;

        public CollectionAdapter(Gson gson, Type type, TypeAdapter<E> types, ObjectConstructor<? extends Collection<E>> constructor) {
            // Elements are read and written through a RuntimeTypeAdapter built from the declared
            // element type and its adapter, not through the element adapter directly.
            this.elementAdapter = new RuntimeTypeAdapter<>(gson, types, type);
            this.constructor = constructor;
        }

        @Override
        public void write(JsonWriter jsonWriter, Object value) throws IOException {
            Collection collection = (Collection) value;
            if (collection == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginArray();
            for (Object e : collection) {
                this.elementAdapter.write(jsonWriter, (E) e);
            }
            jsonWriter.endArray();
        }

        @Override
        public Object read(JsonReader jsonReader2) throws IOException {
            // The null is peeked and consumed before beginArray, so a JSON null gives null instead
            // of an error. For example, input null returns null and input [1,2] returns a new
            // collection with two elements.
            if (jsonReader2.peek() == JsonToken.NULL) {
                jsonReader2.nextNull();
                return null;
            }
            Collection<E> create = this.constructor.construct();
            jsonReader2.beginArray();
            while (jsonReader2.hasNext()) {
                create.add(this.elementAdapter.read(jsonReader2));
            }
            jsonReader2.endArray();
            return create;
        }
    }
}
