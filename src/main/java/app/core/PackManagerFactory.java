/*
 * Builds a new PackManager from ten providers on each call to get. Eight providers are resolved
 * inside get and their results are cast to the PackManager constructor's parameter types. The
 * report-callback and executor providers are instead passed through LazyFactory.wrap, so
 * PackManager receives LazyValue wrappers for those two. Nothing is cached in this class, so
 * whether built objects share parts depends only on what each provider returns.
 */
package app.core;

import java.util.concurrent.Executor;

public final class PackManagerFactory implements InstanceProvider {
    public final InstanceProvider<ExtractionTracker> trackerProvider;
    public final InstanceProvider<ReportCallbacks> taskProvider;
    public final InstanceProvider<ConfigStore> configStoreProvider;
    public final InstanceProvider<PackSessionStore> sessionStoreProvider;
    public final InstanceProvider<com.google.android.play.core.assetpacks.b> assetPackManagerProvider;
    public final InstanceProvider<PackStateHub> stateHubProvider;
    public final InstanceProvider<com.google.android.play.core.assetpacks.j> packStateProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<EmptyHolder> emptyHolderProvider;
    public final InstanceProvider<SessionHolder> sessionHolderProvider;

    /**
     * Parameter order matches the argument order of the PackManager built in get, not the field
     * order; each argument is stored in the field of the same name.
     */
    public PackManagerFactory(InstanceProvider<com.google.android.play.core.assetpacks.b> assetPackManagerProvider, InstanceProvider<ReportCallbacks> taskProvider, InstanceProvider<PackStateHub> stateHubProvider, InstanceProvider<PackSessionStore> sessionStoreProvider, InstanceProvider<SessionHolder> sessionHolderProvider, InstanceProvider<ExtractionTracker> trackerProvider, InstanceProvider<EmptyHolder> emptyHolderProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<ConfigStore> configStoreProvider, InstanceProvider<com.google.android.play.core.assetpacks.j> packStateProvider) {
        this.assetPackManagerProvider = assetPackManagerProvider;
        this.taskProvider = taskProvider;
        this.stateHubProvider = stateHubProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.trackerProvider = trackerProvider;
        this.emptyHolderProvider = emptyHolderProvider;
        this.executorProvider = executorProvider;
        this.configStoreProvider = configStoreProvider;
        this.packStateProvider = packStateProvider;
    }

    @Override
    public final Object get() {
        // Providers are queried in PackManager's argument order; each cast below throws
        // ClassCastException if a provider returns a different type.
        Object assetPackManager = this.assetPackManagerProvider.get();
        LazyValue tasks = LazyFactory.wrap(this.taskProvider);
        Object stateHub = this.stateHubProvider.get();
        PackSessionStore sessionStore = this.sessionStoreProvider.get();
        Object sessionHolder = this.sessionHolderProvider.get();
        Object tracker = this.trackerProvider.get();
        Object emptyHolder = this.emptyHolderProvider.get();
        LazyValue executor = LazyFactory.wrap(this.executorProvider);
        ConfigStore configStore = this.configStoreProvider.get();
        Object packState = this.packStateProvider.get();
        return new PackManager((com.google.android.play.core.assetpacks.b) assetPackManager, tasks, (PackStateHub) stateHub, sessionStore, (SessionHolder) sessionHolder, (ExtractionTracker) tracker, (EmptyHolder) emptyHolder, executor, configStore, (com.google.android.play.core.assetpacks.j) packState);
    }
}
