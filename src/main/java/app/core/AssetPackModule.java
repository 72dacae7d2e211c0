/*
 * Provides one of three objects, chosen by kind. Kind 0 builds a b from the context of the first
 * provider and the PackageVersionCache from the second. Kind 1 builds a PackStorageHelper from the
 * first provider's b and a LazyFactory.wrap of the second provider. Any other kind takes a
 * PackManager from the first provider and, before returning it, sets state 4 on two service
 * components through the context of the second provider.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;

import java.util.Objects;

public final class AssetPackModule implements InstanceProvider {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<PackageVersionCache> packageStateProvider;
    public final int kind;

    public AssetPackModule(InstanceProvider contextProvider, InstanceProvider packageStateProvider, int kind) {
        this.kind = kind;
        // Every branch assigns the fields the same way, so kind alone decides what get does.
        switch (kind) {
            case 0:
                this.contextProvider = contextProvider;
                this.packageStateProvider = packageStateProvider;
                break;
            case 1:
                this.contextProvider = contextProvider;
                this.packageStateProvider = packageStateProvider;
                break;
            default:
                this.contextProvider = contextProvider;
                this.packageStateProvider = packageStateProvider;
                break;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                Context context = ((ContextProvider) contextProvider).context();
                Object obj = packageStateProvider.get();
                return new com.google.android.play.core.assetpacks.b(context, (PackageVersionCache) obj);
            case 1:
                Object storage = this.contextProvider.get();
                LazyValue versionCache = LazyFactory.wrap(packageStateProvider);
                return new PackStorageHelper((com.google.android.play.core.assetpacks.b) storage, versionCache);
            default:
                Object manager = contextProvider.get();
                // In this branch the roles swap: the second provider is cast to ContextProvider
                // and supplies the context, so it must be one.
                Context context2 = ((ContextProvider) (Object) packageStateProvider).context();
                PackManager packManager = (PackManager) manager;
                ComponentStates.set(context2.getPackageManager(), new ComponentName(context2.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"), 4);
                ComponentStates.set(context2.getPackageManager(), new ComponentName(context2.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"), 4);
                Objects.requireNonNull(packManager, "Cannot return null from a non-@Nullable @Provides method");
                return packManager;
        }
    }
}
