/*
 * Named store of string pairs in a TreeMap, kept in key order, with fields for the last summary
 * and value. It holds the application context rather than the caller's context.
 */
package app.core;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public final class PrefStore {

    public final Context context;
    public final String name;
    public final Map<String, String> values;
    public String lastSummary;
    public String lastValue;

    public PrefStore(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.values = new TreeMap<>();
    }

}
