package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final public class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
  public final Gson gson;
  public final TypeAdapter<T> delegate;
  public final Type declaredType;

  public RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
    this.gson = gson;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  @Override
  public T read(JsonReader in) throws IOException {
    // Reading has no runtime value to inspect, so it always goes through the declared-type
    // delegate.
    return delegate.read(in);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public void write(JsonWriter out, T value) throws IOException {
    // Order of preference for choosing type adapters
    // First preference: a type adapter registered for the runtime type
    // Second preference: a type adapter registered for the declared type
    // Third preference: reflective type adapter for the runtime type (if it is a subclass of the declared type)
    // Fourth preference: reflective type adapter for the declared type

    TypeAdapter chosen = delegate;
    Type type = declaredType;
    // Only Object, type variables and plain classes are swapped for the value's runtime class.
    // Parameterized and wildcard types keep the declared type. A null value always keeps it.
    if (value != null
            && (type == Object.class || type instanceof TypeVariable || type instanceof Class)) {
      type = value.getClass();
    }
    // When the runtime class differs, an adapter registered for it wins. The reflective runtime
    // adapter is used only if the declared-type delegate is reflective as well.
    if (type != declaredType) {
      TypeAdapter runtimeTypeAdapter = gson.getAdapter(TypeToken.get(type));
      if (runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.BoundFieldAdapter) {
        if (!(delegate instanceof ReflectiveTypeAdapterFactory.BoundFieldAdapter)) {
          // The user registered a type adapter for the declared type, so we prefer it over the
          // reflective type adapter for the runtime type
          chosen = delegate;
        } else {
          // Both are reflective, so the one for the runtime type is used
          chosen = runtimeTypeAdapter;
        }
      } else {
        // User registered a type adapter for runtime type, so we will use it
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.write(out, value);
  }
}
