/*
 * A Gson TypeAdapterFactory that maps JSON object members to a class's declared fields. create
 * walks from the requested type up its superclasses to Object and keeps each field the excluder
 * allows in at least one direction. It resolves each field's generic type and binds every JSON
 * name to a ReflectiveBoundField in one LinkedHashMap. BoundFieldAdapter then uses that map: read
 * builds an instance and fills fields by name, and write emits fields in map order, subclass
 * fields first.
 */
package app.core;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates type adapters that read and write the declared fields of a class by reflection.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {

    public final AccessibilityHelper accessor = AccessibilityHelper.IMPL;

    public final ConstructorConstructor constructorConstructor;

    public final FieldNamingStrategy fieldNamingPolicy;
    public final Excluder excluder;

    public final JsonAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                        FieldNamingStrategy fieldNamingPolicy, Excluder excluder, JsonAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Returns true when the field takes part in serialization (or deserialization).
     */
    public boolean excludeField(Field f, boolean serialize) {
        Excluder excluder = this.excluder;
        Class<?> type = f.getType();
        // A field whose declared type the excluder rejects is dropped without checking its
        // modifiers.
        if (excluder.excludeClass(type, serialize)) {
            return false;
        }
        // The excluder's modifiers (static and transient by default) and its strategies decide.
        return !excluder.excludeField(f, serialize);
    }

    @Override public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        TypeToken<?> currentType = type;
        Class<?> raw = type.getRawType();

        // Only primitive types fail this test; returning null lets Gson try its other factories.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        // The object constructor is looked up once per type and kept by the adapter for every
        // read.
        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        Map<String, BoundField> result = new LinkedHashMap<>();
        // An interface gets an empty field map, so its adapter writes {} for a non-null value.
        if (!raw.isInterface()) {
            Type declaredType = type.getType();
            // The loop climbs one class per pass. result spans the whole chain, so names must be
            // unique across superclasses too.
            while (raw != Object.class) {
                Field[] fields = raw.getDeclaredFields();
                for (Field field : fields) {
                    boolean serialize = excludeField(field, true);
                    boolean deserialize = excludeField(field, false);
                    if (!serialize && !deserialize) {
                        continue;
                    }
                    accessor.makeAccessible(field);
                    // Resolves type variables against the current type: given
                    // TypeToken<Box<String>> and a field T value in Box<T>, the field type becomes
                    // String.
                    Type fieldType = $Gson$Types.resolve(currentType.getType(), raw, field.getGenericType());

                    List<String> fieldNames;
                    // Without @SerializedName, the naming policy translates the field name. With
                    // @SerializedName(value = "id", alternate = {"uid", "ID"}), the list is [id,
                    // uid, ID], with the primary name first.
                    SerializedName fieldName = field.getAnnotation(SerializedName.class);
                    if (fieldName == null) {
                        fieldNames = Collections.singletonList(fieldNamingPolicy.translateName(field));
                    } else {
                        String primaryName = fieldName.value();
                        String[] alternates = fieldName.alternate();
                        if (alternates.length == 0) {
                            fieldNames = Collections.singletonList(primaryName);
                        } else {
                            List<String> names = new ArrayList<>(alternates.length + 1);
                            names.add(primaryName);
                            for (String alternate : alternates) {
                                names.add(alternate);
                            }
                            fieldNames = names;
                        }
                    }

                    BoundField previous = null;
                    // Each name gets its own bound field over the same Field. After the first
                    // name, serialize is false, so alternate names are used only when reading.
                    for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                        String name = fieldNames.get(i);
                        if (i != 0) serialize = false; // only serialize the default name
                        TypeToken<?> fieldTypeToken = TypeToken.get(fieldType);
                        boolean isPrimitive = Primitives.isPrimitive(fieldTypeToken.getRawType());

                        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
                        TypeAdapter<?> adapter = null;
                        // An adapter from @JsonAdapter takes precedence. If the factory returns
                        // null, Gson's own adapter for the field type is used and
                        // jsonAdapterPresent stays false.
                        if (annotation != null) {
                            adapter = jsonAdapterFactory.createAdapter(constructorConstructor, gson, fieldTypeToken, annotation);
                        }
                        boolean jsonAdapterPresent = adapter != null;
                        if (adapter == null) {
                            adapter = gson.getAdapter(fieldTypeToken);
                        }

                        // put returns any binding already stored under this name; previous keeps
                        // the first such clash.
                        BoundField replaced = result.put(name, new ReflectiveBoundField(this, name, serialize, deserialize,
                                field, jsonAdapterPresent, adapter, gson, fieldTypeToken, isPrimitive));
                        if (previous == null) previous = replaced;
                    }
                    // For example, a subclass and its superclass that both declare a field id end
                    // here with the clashing name in the message. So does an alternate name equal
                    // to another field's name.
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType
                                + " declares multiple JSON fields named " + previous.serializedName);
                    }
                }
                // Moves to the superclass, resolved against the current generic type so that
                // inherited type variables stay bound.
                currentType = TypeToken.get($Gson$Types.resolve(currentType.getType(), raw, raw.getGenericSuperclass()));
                raw = currentType.getRawType();
            }
        }
        return new BoundFieldAdapter<>(constructor, result);
    }

    /**
     * One JSON member bound to a field. serialized controls writing, deserialized controls
     * reading, and subclasses supply the reflection.
     */
    public static abstract class BoundField {
        public final String serializedName;
        /** Is it used to write the value? */
        public final boolean serialized;
        /** Is it used to set the field value when deserializing? */
        public final boolean deserialized;

        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.serializedName = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        public abstract boolean isWritten(Object value) throws IOException, IllegalAccessException;
        public abstract void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException;
        public abstract void readField(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    /**
     * Turns JSON objects into instances and back, using the bound field map built by create.
     */
    public static final class BoundFieldAdapter<T> extends TypeAdapter<T> {

        public final ObjectConstructor<T> instanceCreator;
        public final Map<String, BoundField> boundFields;

        public BoundFieldAdapter(ObjectConstructor<T> instanceCreator, Map<String, BoundField> boundFields) {
            this.instanceCreator = instanceCreator;
            this.boundFields = boundFields;
        }

        @Override public T read(JsonReader in) throws IOException {
            // JSON null reads as a null reference, and no instance is built.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // The instance is built before any member is read, so fields absent from the JSON keep
            // whatever the constructor gave them.
            T instance = instanceCreator.construct();

            try {
                in.beginObject();

                while (in.hasNext()) {
                    String name = in.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names, and fields not marked for reading, are skipped along with
                    // their values.
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.readField(in, instance);
                    }
                }
            } catch (IllegalStateException e) {

                // A malformed structure surfaces as an ApiException2 that wraps the original
                // exception.
                throw new ApiException2(e, 1);

            } catch (IllegalAccessException e) {
                // Fields were made accessible in create, so an access failure is treated as
                // impossible.
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @Override public void write(JsonWriter out, T value) throws IOException {
            // A null value writes JSON null rather than an empty object.
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    // isWritten decides for each value whether the member appears at all; that
                    // rule lives in the subclass.
                    if (boundField.isWritten(value)) {
                        out.name(boundField.serializedName);
                        boundField.writeField(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }

    }


}
