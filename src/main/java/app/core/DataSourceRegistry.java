/*
 * Shares one instance per ConfigAction subclass among callers, keyed by class name, with a
 * reference count per key. acquire creates the instance on first request and raises the count on
 * later requests; release lowers it and drops both map entries when it reaches zero. Both maps are
 * guarded by locking on dataSources, and refreshAll holds the same lock while applying every live
 * action.
 */
package app.core;

import android.util.Log;

import java.util.HashMap;

import lib3c.lib3c_2;

public class DataSourceRegistry {
    public final HashMap<String, ConfigAction> dataSources = new HashMap<>();
    public final HashMap<String, Integer> refCounts = new HashMap<>();

    /**
     * Returns null when reflection fails, so the class needs an accessible no-argument
     * constructor; the failure is logged, not thrown.
     */
    public ConfigAction acquire(Class<? extends ConfigAction> clazz) {
        synchronized (dataSources) {
            String label = clazz.getName();
            ConfigAction dataSource = dataSources.get(label);
            if (dataSource != null) {
                Integer count = refCounts.get(label);
                // A shared instance with no count entry is treated as holding one reference, so it
                // ends at two.
                if (count == null)
                    count = 1;
                refCounts.put(label, count + 1);
            } else {
                try {
                    dataSource = clazz.newInstance();
                } catch (Exception e) {
                    String message = "Failed to initialize new data source";
                    Log.e("3c.widgets", message, e);
                    return null;
                }
                // The label is the key release uses to find this entry again.
                dataSource.label = label;
                refCounts.put(label, 1);
                dataSources.put(label, dataSource);
                Log.d("3c.widgets", "Allocating " + label + " = " + dataSource + " within data source " + this);
            }

            return dataSource;
        }
    }

    public <T extends ConfigAction> T get(Class<T> clazz) {
        return clazz.cast(acquire(clazz));
    }

    public void release(final ConfigAction source) {
        if (source == null)
            return;

        // The decrement is done in runInBackground of an anonymous BackgroundTask3, under the same
        // lock as acquire.
        new BackgroundTask3() {

            @Override
            public void runInBackground() {
                synchronized (dataSources) {
                    ConfigAction dataSource = dataSources.get(source.label);
                    // Identity check: an object that is no longer the registered instance for its
                    // label, such as one already de-allocated and replaced, leaves the counts
                    // untouched.
                    if (dataSource == source) {
                        Integer count = refCounts.get(source.label);
                        // A missing count is taken as zero, so the entry is removed at once.
                        if (count == null)
                            count = 0;
                        else
                            count--;
                        if (count == 0) {
                            Log.d("3c.widgets", "De-allocating " + source.label);
                            refCounts.remove(source.label);
                            dataSources.remove(source.label);
                        } else
                            refCounts.put(source.label, count);
                    }
                }
            }
        };
    }

    public void refreshAll() {
        synchronized (dataSources) {
            for (String label : dataSources.keySet()) {
                ConfigAction action = dataSources.get(label);
                if (action != null)
                    action.applyTo(lib3c_2.getAppContext());
            }
        }
    }
}
