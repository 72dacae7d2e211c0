/*
 * Builds a Gson from ReflectiveTypeAdapterFactory and CollectionTypeAdapterFactory and checks a
 * round trip of an object holding a String, a list of objects and a nested object. The object is
 * serialised to an exact JSON string and then deserialised back. The test also confirms which
 * adapter classes Gson picked for the holder type and for List<Item>.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class GsonFactoriesTest {
    /**
     * Item has only an int constructor, so reading it back needs an instance made without a
     * no-argument constructor.
     */
    static class Item {
        int value;
        Item(int value) { this.value = value; }
    }

    static class Holder {
        String name;
        List<Item> items;
        Item main;
    }

    @Test
    public void objectWithListAndNestedObjectRoundTripsThroughCopiedFactories() {
        // An empty map of instance creators means objects are built through constructors or the
        // library's own fallback.
        ConstructorConstructor constructors = new ConstructorConstructor(Collections.emptyMap());
        ReflectiveTypeAdapterFactory reflective = new ReflectiveTypeAdapterFactory(constructors,
                FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, new JsonAdapterFactory(constructors));
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new CollectionTypeAdapterFactory(constructors))
                .registerTypeAdapterFactory(new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        // Registered factories come before Gson's own String and number adapters.
                        return type.getRawType().getEnclosingClass() == GsonFactoriesTest.class ? reflective.create(gson, type) : null;
                    }
                })
                .create();
        Holder holder = new Holder();
        holder.name = "box";
        holder.items = Arrays.asList(new Item(1), new Item(2));
        holder.main = new Item(3);

        String json = gson.toJson(holder);
        // Fields appear in declaration order under their own names, since the naming policy is
        // IDENTITY.
        assertEquals("{\"name\":\"box\",\"items\":[{\"value\":1},{\"value\":2}],\"main\":{\"value\":3}}", json);
        assertTrue(gson.getAdapter(Holder.class) instanceof ReflectiveTypeAdapterFactory.BoundFieldAdapter);
        assertTrue(gson.getAdapter(new TypeToken<List<Item>>() {}) instanceof CollectionTypeAdapterFactory.CollectionAdapter);

        Holder back = gson.fromJson(json, Holder.class);
        assertEquals("box", back.name);
        // The list read back must be an ArrayList, even though the list written came from
        // Arrays.asList.
        assertTrue(back.items instanceof ArrayList);
        assertEquals(2, back.items.size());
        assertEquals(2, back.items.get(1).value);
        assertEquals(3, back.main.value);
    }
}
