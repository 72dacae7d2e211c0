/*
 * Supplies the Context held by a ContextModule, typed through context and untyped through the
 * InstanceProvider get method. Each call reads the module's field afresh and throws
 * NullPointerException when it is null, so neither method returns null.
 */
package app.core;

import android.content.Context;

public final class ContextProvider implements InstanceProvider {
    public final ContextModule module;

    public ContextProvider(final ContextModule module) {
        this.module = module;
    }

    public final Context context() {
        final Context next = this.module.context;
        if (next == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return next;
    }

    @Override
    public final Object get() {
        final Context next = this.module.context;
        if (next == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return next;
    }
}
