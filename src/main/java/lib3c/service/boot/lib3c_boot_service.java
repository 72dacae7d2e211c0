package lib3c.service.boot;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.core.BootTask;
import lib3c.ui.lib3c_boot;

/**
 * Applies the boot settings at boot: runs the lib3c_boot hook through BootTask, which stops the
 * service when done. Its boot receiver stays enabled only while some boot work is set.
 */
public class lib3c_boot_service extends Service {
    /**
     * Called after the boot settings changed: enables the boot receiver when lib3c_boot has work
     * to do at boot, disables it otherwise.
     */
    public static void start(Context context) {
        boolean required = new lib3c_boot().isRequired(context);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, lib3c_boot_receiver.class),
                required ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void update(Context context) {
        start(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new BootTask(this, 10, new lib3c_boot(), getApplicationContext()).execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
