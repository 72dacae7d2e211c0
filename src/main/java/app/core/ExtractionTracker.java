package app.core;

/**
 * Follows the extraction of downloaded asset packs into the storage.
 */
public final class ExtractionTracker {
    public final com.google.android.play.core.assetpacks.b storage;

    public ExtractionTracker(com.google.android.play.core.assetpacks.b storage) {
        this.storage = storage;
    }
}
