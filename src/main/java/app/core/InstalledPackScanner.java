package app.core;

import java.util.concurrent.Executor;

/**
 * What the scan of the installed asset packs needs: the report callbacks that tell the service of
 * them, the storage and the executor the answer is handled on.
 */
public final class InstalledPackScanner {
    public final InstanceProvider<ReportCallbacks> callbacksProvider;
    public final com.google.android.play.core.assetpacks.b storage;
    public final InstanceProvider<Executor> executorProvider;

    public InstalledPackScanner(InstanceProvider<ReportCallbacks> callbacksProvider, com.google.android.play.core.assetpacks.b storage, InstanceProvider<Executor> executorProvider) {
        this.callbacksProvider = callbacksProvider;
        this.storage = storage;
        this.executorProvider = executorProvider;
    }
}
