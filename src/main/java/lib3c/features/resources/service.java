/*
 * Keeps the process in the foreground with the notification held in the static field, and stops
 * itself when none is set.
 */
package lib3c.features.resources;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import app.core.StringUtils2;

/**
 * Service to manage notifications
 *
 */
public class service extends Service
{
    public static Notification notification = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        // Removes the foreground notification as the service ends.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (notification != null) {
            // On Android N and later, the previous foreground notification is detached first, so
            // it stays shown while the new one takes id 1.
            if (StringUtils2.isApiAtLeast(Build.VERSION_CODES.N))
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            startForeground(1, notification);
            return START_STICKY;
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }
    }
}
