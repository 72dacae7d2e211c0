/*
 * Interface that supplies a display label and an icon for a given ApplicationInfo.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public interface AppInfoProvider {
    String getLabel(ApplicationInfo appInfo);
    Drawable getIcon(ApplicationInfo appInfo);
}
