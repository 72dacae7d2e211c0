/*
 * Keeps named values in a map behind a ready flag; isAssetOnlyUpdates returns the assetOnlyUpdates
 * entry, first writing false while the flag is unset, and returns false for any missing or
 * non-Boolean value.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigStore {

    public final Map<String, Object> values = new HashMap<>();
    public final AtomicBoolean ready = new AtomicBoolean(false);

    public final boolean isAssetOnlyUpdates() {
        synchronized (this){
            if(!ready.get()) {
                synchronized (this) {
                    values.put("assetOnlyUpdates", false);
                }
            }
            Object value = values.get("assetOnlyUpdates");
            if (value instanceof Boolean) {
                return (boolean) value;
            }
            return false;
        }
    }
}
