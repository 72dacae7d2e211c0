/*
 * Service that, while the current profile needs it, registers itself with lib3c_screen_receiver as
 * a ContextCallbacks listener. In the onCreate(Context) and onPause(Context) callbacks it
 * reapplies the profile through ProfileActivator at maximum thread priority. Each start command
 * re-checks the requirement: if required, it stays registered and sticky; if not, it stops itself
 * and disables the receiver component. On destruction it either schedules its own restart or
 * unregisters.
 */
package lib3c.ui.profiles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.core.ContextCallbacks;
import app.core.ProfileActivator;

import lib3c.lib3c_2;
import lib3c.service.screen.lib3c_screen_receiver;

public class lib3c_profile_screen_service extends Service implements ContextCallbacks {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate(Context context) {
		// run at highest priority while applying the profile
    	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    	ProfileActivator.activateProfile(context, -2L, false, false);
	}

	@Override
    public void onDestroy2(Context context) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		lib3c_2.initService(this);
        lib3c_profile_screen_receiver receiver = new lib3c_profile_screen_receiver();
		if (receiver.isRequired(this)) {
	        // Every start command that finds the profile still requiring the service registers it
	        // again.
	        lib3c_screen_receiver.addListener(this,this);
			return START_STICKY;
		}
		
		stopSelf();
		// Disabling the receiver component means boot and update broadcasts will no longer restart
		// this service.
		receiver.disable(this);
		return START_NOT_STICKY;
	}
	
	@Override
	public void onPause(Context context) {
		// run at highest priority while applying the profile
    	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    	ProfileActivator.activateProfile(context, -2L, false, false);
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onDestroy() {
		// The requirement is checked again here, so a profile changed while the service ran
		// decides between restarting and unregistering.
		super.onDestroy();

		// restart the service if needed
		lib3c_profile_screen_receiver receiver = new lib3c_profile_screen_receiver();
		if (receiver.isRequired(this)) {
			Log.i("3c.profiles", "Profile screen service destroyed but needed, trying to restart service!");
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getService(this, 1,
					new Intent(this, lib3c_profile_screen_service.class), 0);
			// ELAPSED_REALTIME_WAKEUP fires even if the device is asleep, 1000 ms after
			// destruction, and starts this service again.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pi);
		} else {
			// Stop listening
			lib3c_screen_receiver.removeListener(this, this);
		}
	}
	
}
