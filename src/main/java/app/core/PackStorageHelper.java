package app.core;

/**
 * The asset-pack storage with the app's version cache, read when first needed.
 */
public final class PackStorageHelper {
    public final com.google.android.play.core.assetpacks.b storage;
    public final LazyValue<PackageVersionCache> versionCache;

    public PackStorageHelper(com.google.android.play.core.assetpacks.b storage, LazyValue<PackageVersionCache> versionCache) {
        this.storage = storage;
        this.versionCache = versionCache;
    }
}
