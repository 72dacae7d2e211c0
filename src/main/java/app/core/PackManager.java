package app.core;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.concurrent.Executor;

/**
 * The asset-pack manager: the storage, the download sessions and the asset-pack service, with the
 * helpers that work on them. Pack states come from the service.
 */
public final class PackManager {
    public final com.google.android.play.core.assetpacks.b storage;
    public final LazyValue<ReportCallbacks> callbacks;
    public final PackStateHub stateHub;
    public final PackSessionStore sessionStore;
    public final SessionHolder sessionHolder;
    public final ExtractionTracker tracker;
    public final EmptyHolder emptyHolder;
    public final LazyValue<Executor> executor;
    public final ConfigStore configStore;
    public final com.google.android.play.core.assetpacks.j service;

    public PackManager(com.google.android.play.core.assetpacks.b storage, LazyValue<ReportCallbacks> callbacks, PackStateHub stateHub, PackSessionStore sessionStore, SessionHolder sessionHolder, ExtractionTracker tracker, EmptyHolder emptyHolder, LazyValue<Executor> executor, ConfigStore configStore, com.google.android.play.core.assetpacks.j service) {
        this.storage = storage;
        this.callbacks = callbacks;
        this.stateHub = stateHub;
        this.sessionStore = sessionStore;
        this.sessionHolder = sessionHolder;
        this.tracker = tracker;
        this.emptyHolder = emptyHolder;
        this.executor = executor;
        this.configStore = configStore;
        this.service = service;
    }

    public AssetPackState getPackState(String packName) {
        return service.getPackState(packName);
    }
}
