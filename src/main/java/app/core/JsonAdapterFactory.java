/*
 * A Gson factory that honours a @JsonAdapter annotation on the requested type. create returns null
 * for unannotated types, so Gson moves on to its next factory. For annotated types, createAdapter
 * builds the annotation's class through the supplied ConstructorConstructor and turns it into a
 * TypeAdapter according to which Gson interface it implements.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;

    public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        JsonAdapter jsonAdapter = (JsonAdapter) typeToken.getRawType().getAnnotation(JsonAdapter.class);
        if (jsonAdapter == null) {
            return null;
        }
        return (TypeAdapter<T>) createAdapter(this.constructorConstructor, gson, typeToken, jsonAdapter);
    }

    public TypeAdapter<?> createAdapter(ConstructorConstructor constructorConstructor, Gson gson, TypeToken<?> typeToken, JsonAdapter jsonAdapter) {
        TypeAdapter<?> typeAdapter;
        Class<?> adapterClass = jsonAdapter.value();
        // The annotation's class is instantiated anew on every create call, and
        // ConstructorConstructor chooses how to construct it.
        Object construct = constructorConstructor.get(TypeToken.get(adapterClass)).construct();
        if (construct instanceof TypeAdapter) {
            typeAdapter = (TypeAdapter) construct;
        } else if (construct instanceof TypeAdapterFactory) {
            // A factory may return null for this type; that null is returned without any wrapper,
            // so Gson tries later factories.
            typeAdapter = ((TypeAdapterFactory) construct).create(gson, typeToken);
        } else if ((construct instanceof JsonSerializer) || (construct instanceof JsonDeserializer)) {
            // A class that implements both interfaces fills both slots, while one that implements
            // only one leaves the other null for NullSafeAdapter.
            JsonSerializer objectSerializer = null;
            if (construct instanceof JsonSerializer) {
                objectSerializer = (JsonSerializer) construct;
            }
            JsonDeserializer jsonDeserializer = null;
            if (construct instanceof JsonDeserializer) {
                jsonDeserializer = (JsonDeserializer) construct;
            }
            typeAdapter = new NullSafeAdapter<>(objectSerializer, jsonDeserializer, gson, typeToken, null);
        } else {
            // Any other class is rejected with an IllegalArgumentException that names both the
            // class and the target type.
            throw new IllegalArgumentException("Invalid attempt to bind an instance of " + construct.getClass().getName() + " as a @JsonAdapter for " + typeToken.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
        }
        // nullSafe in the annotation adds an outer NullSafeAdapter2 around any non-null adapter,
        // including one built from a serializer or deserializer.
        if (typeAdapter != null && jsonAdapter.nullSafe()) {
            typeAdapter = new NullSafeAdapter2(typeAdapter);
        }
        return typeAdapter;
    }
}
