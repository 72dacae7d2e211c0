/*
 * Provider whose get() builds one of six objects, chosen by kind, from a single stored source
 * provider. Kinds 0, 2 and 4 cast the source to ContextProvider and use its context. Kind 1 wraps
 * the source lazily. Kind 3 and every other value call the source's get() and cast the result.
 */
package app.core;

import android.content.Context;

public final class ServiceFactory implements InstanceProvider {
    public final int kind;
    public final InstanceProvider<Context> source;

    public ServiceFactory(InstanceProvider provider, int i) {
        this.kind = i;
        // Every branch stores the same provider, so the switch leaves state the same.
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.source = provider;
                return;
            default:
                this.source = provider;
                return;
        }
    }

    @Override
    public final Object get() {
        // Kind 5 and any value outside 0 to 4 reach the default branch.
        switch (this.kind) {
            case 0:
                return ContextModule.provide((Context) ((ContextProvider) this.source).context());
            case 1:
                return new LazyHolder(LazyFactory.wrap(this.source));
            case 2:
                return new ContextHolder((Context) ((ContextProvider) this.source).context());
            case 3:
                return new AssetPackHandler((com.google.android.play.core.assetpacks.b) (Object) this.source.get());
            case 4:
                return new PackageVersionCache((Context) ((ContextProvider) this.source).context());
            default:
                return new AssetPackListener((com.google.android.play.core.assetpacks.b) (Object) this.source.get());
        }
    }
}
