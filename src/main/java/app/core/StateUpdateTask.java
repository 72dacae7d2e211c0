/*
 * Passes one asset-pack state to each listener the hub holds, in the order its collection iterates
 * them, on whatever thread calls run.
 */
package app.core;

import com.google.android.play.core.assetpacks.AssetPackState;

/**
 * Gives one asset-pack state to each listener of the hub.
 */
public final class StateUpdateTask implements Runnable {
    public final PackStateHub hub;
    public final AssetPackState state;

    public StateUpdateTask(PackStateHub hub, AssetPackState state) {
        this.hub = hub;
        this.state = state;
    }

    @Override
    public void run() {
        for (OnSuccessListener<AssetPackState> listener : hub.listeners) {
            listener.onSuccess(state);
        }
    }
}
