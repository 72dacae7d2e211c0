/*
 * Keeps the notification receiver component enabled only while the preferences say the service is
 * needed, and starts the service. On each start the service initializes utilities, loads
 * preferences and refreshes the notification timer. It then stays sticky while still needed and
 * stops itself otherwise. If it is destroyed while still needed, it schedules its own restart
 * through an alarm.
 */
package lib3c.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.NotificationPrefs;
import app.core.NotificationTimer;
import app.core.Prefs;
import app.core.StringUtils2;

import lib3c.lib3c_utils;

public class lib3c_notification_service extends Service {
    public static final int defaultState = 0;

	/**
	 * Enables or disables the notification receiver as needed, then starts the service
	 * 
	 * @param context context used to reach the package manager and start the service
	 */
	public static void refreshServiceState(Context context) {
		boolean visible = NotificationPrefs.isServiceNeeded(context);
		PackageManager pm;
		ComponentName name;
		// The instance is used only to obtain the receiver's class for the component name.
		lib3c_notification_receiver retina = new lib3c_notification_receiver();
		if (visible) {
        	pm = context.getPackageManager();
        	name = new ComponentName(context, retina.getClass());
    		// DONT_KILL_APP keeps the app process alive while the component state changes.
    		pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
        	pm = context.getPackageManager();
        	name = new ComponentName(context, retina.getClass());
    		pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
    	
    	// (re)start the service
    	Intent si = new Intent(context, lib3c_notification_service.class);
    	// Started even when not needed; `onStartCommand` then stops it and returns
    	// START_NOT_STICKY.
    	StringUtils2.startService(context, si);
	}
		
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NotificationPrefs.isServiceNeeded(this)) {
			// restart the service shortly since it is still needed
	        Log.i("3c.notifications", "Notification service destroyed but needed, trying to restart service!");
	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        PendingIntent restartServicePI = PendingIntent.getService(this,1, new Intent(this, lib3c_notification_service.class), 0);
	        // Fires about one second (1000 ms) after now on the elapsed-realtime clock, waking the
	        // device if asleep.
	        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, restartServicePI);
		}
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Initialization, preference loading and the timer refresh run on every start command,
		// before the needed check.
		lib3c_utils.init(this);
		Prefs.load(this);
        
        NotificationTimer.refresh(this);
    
	    if (NotificationPrefs.isServiceNeeded(this)) {
			// START_STICKY asks the system to recreate the service if its process is killed.
			return START_STICKY;
    	}

		// stop if not needed
	    stopSelf();
		return START_NOT_STICKY;
    }
}
