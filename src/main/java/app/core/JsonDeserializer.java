/*
 * Callback contract that turns a parsed JSON element into a T, given the target type and a
 * Sentinel.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
    T deserialize(JsonElement paramJsonElement, Type paramType, Sentinel paramSentinel) throws JsonParseException;
}
