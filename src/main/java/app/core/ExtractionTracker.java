/*
 * refresh empties packNames and refills it with the name of each File that storage.h() returns, so
 * no name is left over from an earlier call. It is synchronized so that two refreshes can't mix
 * their clear and adds.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows which asset packs the storage holds; refresh() looks again.
 */
public final class ExtractionTracker {
    public final com.google.android.play.core.assetpacks.b storage;
    public final List<String> packNames = new ArrayList<>();

    public ExtractionTracker(com.google.android.play.core.assetpacks.b storage) {
        this.storage = storage;
    }

    public synchronized void refresh() {
        packNames.clear();
        for (File pack : storage.h()) {
            packNames.add(pack.getName());
        }
    }
}
