// provisional: owned by issue 13
package lib3c.service.boot;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import lib3c.ui.lib3c_boot;

/**
 * The service that applies the boot settings at boot. It stays enabled only while some boot work
 * is set.
 */
public class lib3c_boot_service extends Service {
    /**
     * Called after the boot settings changed: enables the service when lib3c_boot has work to do
     * at boot, disables it otherwise.
     */
    public static void start(Context context) {
        boolean required = new lib3c_boot().isRequired(context);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, lib3c_boot_service.class),
                required ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
