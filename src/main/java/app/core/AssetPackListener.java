package app.core;

/**
 * Works on the asset-pack storage for the asset-pack service.
 */
public final class AssetPackListener {
    public final com.google.android.play.core.assetpacks.b storage;

    public AssetPackListener(com.google.android.play.core.assetpacks.b storage) {
        this.storage = storage;
    }
}
