package app.core;

/**
 * Where an asset pack's files are: its storage kind, its folder and its assets folder.
 */
public final class AssetLocation {
    public final int kind;
    public final String path;
    public final String assetsPath;

    public AssetLocation(int kind, String path, String assetsPath) {
        this.kind = kind;
        this.path = path;
        this.assetsPath = assetsPath;
    }
}
