/*
 * Declares five callbacks, each taking a Context, that implementers provide for boot and shutdown
 * stages.
 */
package app.core;

import android.content.Context;

public interface BootHook {
    void backgroundBoot(Context context);

    boolean isRequired(Context context);

    void postBoot(Context context);

    void preBoot(Context context);

    void shutdownCleanup(Context context);
}
