package lib3c.service.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.StringUtils2;

/**
 * Starts the boot service once the device has booted (enabled by lib3c_boot_service.start).
 */
public class lib3c_boot_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            StringUtils2.startServiceCompat(context, new Intent(context, lib3c_boot_service.class));
    }
}
