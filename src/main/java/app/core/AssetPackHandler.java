package app.core;

/**
 * Works on the asset-pack storage for the asset-pack service.
 */
public final class AssetPackHandler {
    public final com.google.android.play.core.assetpacks.b storage;

    public AssetPackHandler(com.google.android.play.core.assetpacks.b storage) {
        this.storage = storage;
    }
}
