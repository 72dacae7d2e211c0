// Stand-in for Play Core's asset-pack service (named j in the app's shrunk build). There is no Play
// Store here to deliver packs, so it reports each pack as the device has it: installed (COMPLETED,
// with its version) when the storage holds a version of it for this app version, else
// NOT_INSTALLED.
package com.google.android.play.core.assetpacks;

public class j {
    private final b storage;

    public j(b storage) {
        this.storage = storage;
    }

    public AssetPackState getPackState(String packName) {
        long version = storage.l(packName);
        return version < 0 ? new AssetPackState(packName, AssetPackState.NOT_INSTALLED, 0)
            : new AssetPackState(packName, AssetPackState.COMPLETED, version);
    }
}
