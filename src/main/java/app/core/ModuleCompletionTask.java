/*
 * Runnable that captures a handler, a release id and a module name. When run, it passes them, with
 * the constant 4, to the handler's f method. A PackOperationException from that call is caught and
 * handed to g_2.e with a message instead of propagating.
 */
package app.core;

import java.util.Objects;

public final class ModuleCompletionTask implements Runnable {
    public final com.google.android.play.core.assetpacks.h assetPackHandler;
    public final String moduleName;
    public final int releaseId;

    public ModuleCompletionTask(com.google.android.play.core.assetpacks.h assetPackHandler, int releaseId, String moduleName) {
        this.assetPackHandler = assetPackHandler;
        this.releaseId = releaseId;
        this.moduleName = moduleName;
    }

    @Override
    public final void run() {
        com.google.android.play.core.assetpacks.h assetPackHandler = this.assetPackHandler;
        int releaseId = this.releaseId;
        String moduleName = this.moduleName;
        // A null handler fails here with NullPointerException before any call is made.
        Objects.requireNonNull(assetPackHandler);
        try {
            assetPackHandler.f(releaseId, moduleName, 4);
        } catch (PackOperationException e) {
            com.google.android.play.core.assetpacks.h.g_2.e("notifyModuleCompleted failed", e);
        }
    }
}
