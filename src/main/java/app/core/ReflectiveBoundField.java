package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The binding that ReflectiveTypeAdapterFactory makes for one name of one field: the field's value
 * goes through the field's adapter in both directions.
 */
public final class ReflectiveBoundField extends ReflectiveTypeAdapterFactory.BoundField {
    public final Field field;
    public final boolean jsonAdapterPresent;
    public final TypeAdapter adapter;
    public final Gson gson;
    public final TypeToken<?> fieldType;
    public final boolean isPrimitive;

    public ReflectiveBoundField(ReflectiveTypeAdapterFactory factory, String name, boolean serialize,
                                boolean deserialize, Field field, boolean jsonAdapterPresent,
                                TypeAdapter<?> adapter, Gson gson, TypeToken<?> fieldType, boolean isPrimitive) {
        super(name, serialize, deserialize);
        this.field = field;
        this.jsonAdapterPresent = jsonAdapterPresent;
        this.adapter = adapter;
        this.gson = gson;
        this.fieldType = fieldType;
        this.isPrimitive = isPrimitive;
    }

    @Override
    public boolean isWritten(Object value) throws IOException, IllegalAccessException {
        // A field that holds the object itself is skipped: writing it would never end.
        return serialized && field.get(value) != value;
    }

    @Override
    public void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
        // An adapter named by @JsonAdapter is used as it is; otherwise the value's runtime class
        // may pick a more specific adapter.
        TypeAdapter chosen = jsonAdapterPresent ? adapter : new RuntimeTypeAdapter(gson, adapter, fieldType.getType());
        chosen.write(writer, field.get(value));
    }

    @Override
    public void readField(JsonReader reader, Object value) throws IOException, IllegalAccessException {
        Object fieldValue = adapter.read(reader);
        // A JSON null leaves a primitive field as it was.
        if (fieldValue != null || !isPrimitive) {
            field.set(value, fieldValue);
        }
    }
}
