// Stand-in for Play Core's AssetPackState: one asset pack's status as the asset-pack service
// reports it.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    public static final int COMPLETED = 4;
    public static final int NOT_INSTALLED = 8;

    private final String name;
    private final int status;
    private final long packVersion;

    public AssetPackState(String name, int status, long packVersion) {
        this.name = name;
        this.status = status;
        this.packVersion = packVersion;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long packVersion() {
        return packVersion;
    }
}
