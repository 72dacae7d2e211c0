/*
 * Hooks an extension supplies: a header id, a settings activity class, and actions for cache
 * clearing, widget export, support files and imported settings.
 */
package app.core;

import android.content.Context;

public interface ExtensionHooks {

    int getHeaderId();

    Class<?> getSettingsActivity();

    void clearCache(Context ctx);

    void exportWidgets(Context ctx);

    void addSupportFiles(Context ctx, SupportEmailSender archive, String path, Marker listener);

    void updateImportedSettings(Context ctx, String name, String profile);
}
