/*
 * Lazily creates one shared AppContextWrapper under a lock on the singleton holder, so every later
 * caller gets the same wrapper whatever context it passes.
 */
package app.core;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

public class CacheHolder {
    public static CacheHolder instance = new CacheHolder();
    @Nullable
    public AppContextWrapper cache = null;

    @RecentlyNonNull
    public static AppContextWrapper getCache( @RecentlyNonNull Context context) {
        CacheHolder holder = instance;
        synchronized(holder) {
            if (holder.cache == null) {
                Context appContext;
                // Prefers the application context and falls back to the given context only when
                // that is null.
                if (context.getApplicationContext() != null) {
                    appContext = context.getApplicationContext();
                } else {
                    appContext = context;
                }

                holder.cache = new AppContextWrapper(appContext);
            }

            return holder.cache;
        }
    }
}
