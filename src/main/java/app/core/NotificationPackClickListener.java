/*
 * Handles clicks on the notification icon packs screen, with the behaviour chosen by mode. Mode 0
 * starts shortcut creation for a pack when the shortcut check passes. Any other mode opens the
 * selected pack's own preferences activity, passing the current theme and the notification update
 * interval.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

public final class NotificationPackClickListener implements View.OnClickListener {
    public final int mode;
    public final lib3c_notification_packs owner;

    @Override
    public final void onClick(final View v) {
        switch (this.mode) {
            case 0: {
                // In mode 0 the clicked view's tag is an array of the request code and the pack's
                // ConfigEntry; the code comes back with the result in the owner.
                final Object[] array = (Object[]) v.getTag();
                final int code = (int) array[0];
                final ConfigEntry pack = (ConfigEntry) array[1];
                // When ShortcutChecker.check returns false, no activity is started.
                if (ShortcutChecker.check(owner, InAppPurchases.getInAppsHandler().getShortcutID())) {
                    final Intent intent = new Intent(owner, lib3c_shortcut_create.class);
                    intent.setAction("android.intent.action.CREATE_SHORTCUT");
                    intent.putExtra("no.input", true);
                    intent.putExtra("no.theming", true);
                    intent.putExtra("ccc71.shortcut.ID", pack.id);
                    owner.startActivityForResult(intent, code);
                    break;
                }
                break;
            }
            default: {
                try {
                    // In other modes the tag is an Integer index into owner.packs.
                    String packPackage = owner.packs.get((int) v.getTag()).packageName;
                    ActivityInfo info = null;
                    try {
                        // The pack's preferences activity is looked up under the pmw class name
                        // first and then the bmw one; if neither resolves, info stays null.
                        info = owner.getPackageManager().getActivityInfo(new ComponentName(packPackage, "ccc71.pmw.icons.pmw_preferences"), 0);
                    } catch (PackageManager.NameNotFoundException e2) {
                        try {
                            // fall back to the bmw preferences
                            info = owner.getPackageManager().getActivityInfo(new ComponentName(packPackage, "ccc71.bmw.icons.bmw_preferences"), 0);
                        } catch (PackageManager.NameNotFoundException ex) {
                            info = null;
                        }
                    }
                    if (info != null) {
                        // configOpened is set on the owner only when an activity was found and is
                        // about to start.
                        owner.configOpened = true;
                        Intent intent = new Intent();
                        intent.setClassName(info.packageName, info.name);
                        // The pack receives the light-theme flag and the notification interval
                        // from NotificationPrefs.
                        intent.putExtra("light", Prefs.isLightTheme());
                        intent.putExtra("rate", NotificationPrefs.getInterval(owner));
                        owner.startActivity(intent);
                    } else {
                        Log.e("3c.notifications", "Cannot launch configuration for icon package");
                    }
                } catch (Exception e3) {
                    Log.e("3c.notifications", "Failed to launch configuration for icon package", e3);
                }
                break;
            }
        }
    }

    public NotificationPackClickListener(lib3c_notification_packs owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
