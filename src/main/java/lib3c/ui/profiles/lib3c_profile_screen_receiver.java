/*
 * Keeps the profile screen service running only while the current profile has screen-off settings.
 * On boot or on replacement of the package, onReceive checks isRequired and then either starts the
 * service or disables this receiver's own component. updateState makes the same check on demand.
 * When the service is required, it enables the component and starts the service unless a started
 * instance under this app's uid is already listed. When it is not required, it disables the
 * component. Each isRequired call opens the profile database and closes it before returning.
 */
package lib3c.ui.profiles;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import app.core.ProfileDatabase;
import app.core.ProfileEntry;
import app.core.ProfilePrefs;
import app.core.StringUtils2;

import java.io.File;
import java.util.List;

import lib3c.lib3c_2;

public class lib3c_profile_screen_receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Initialization runs before the action test, so it happens for every delivered broadcast,
		// including ones that are then ignored.
		lib3c_2.initContext(context);
		
        // start the service after reboot or update if the active profile needs it
        String action = intent != null ? intent.getAction() : null;
        // A null intent gives a null action, which matches neither constant, so the receiver does
        // nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
        	if (isRequired(context)) {
				StringUtils2.startServiceCompat(context, new Intent(context, lib3c_profile_screen_service.class));
        	} else {
        		// Disabling this component keeps later boot and update broadcasts from reaching it
        		// until updateState enables it again.
        		disable(context);
        	}
        }
	}

	public boolean isRequired(Context context) {
		// this is the currently active profile
		ProfileDatabase db = new ProfileDatabase(context);

		// The profile is fully loaded before close, so closing the database right after does not
		// affect the returned entry.
		ProfileEntry profile = db.getProfile(ProfilePrefs.getCurrentProfileId());
		db.close();
		
		Log.d("3c.profiles", "tweaks needed: profile: " + profile);
		// A missing current profile (null) and an empty screenOffSettings both give false.
		boolean required = profile != null && !profile.screenOffSettings.isEmpty();
		return required;
	}
	
	private void enable(Context context)
	{
		PackageManager pm = context.getPackageManager();
		
		ComponentName name = new ComponentName(context, lib3c_profile_screen_receiver.class);
		// DEFAULT (0) also differs from ENABLED, so a component never explicitly set is written as
		// enabled.
		if (pm.getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
    		Log.d("3c.profiles", "Enabling profile screen service");
			pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}

	public void disable(Context context)
	{
		PackageManager pm = context.getPackageManager();
		
		ComponentName name = new ComponentName(context, lib3c_profile_screen_receiver.class);
		// The <= test matches DEFAULT (0) and ENABLED (1) only, so components already in any
		// disabled state are left untouched.
		if (pm.getComponentEnabledSetting(name) <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
    		Log.d("3c.profiles", "Disabling profile screen service");
			pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}

	public static void updateState(Context context) {
		// A plain instance is created only to reach the instance methods and is never registered.
		lib3c_profile_screen_receiver receiver = new lib3c_profile_screen_receiver();
		if (receiver.isRequired(context)) {
			// Make sure we are enabled
			receiver.enable(context);
			
			// check if the service is active now
			boolean running = false;
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        if (am != null) {
		        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		        if (services != null && services.size() != 0) {
		        	for (ActivityManager.RunningServiceInfo service : services) {
		        		// Only records belonging to this app's uid are considered.
		        		if (service == null || service.uid != Process.myUid())
		        			continue;
		        		if (lib3c_profile_screen_service.class.getName().equals(service.service.getClassName())) {
		                	Log.v("3c.lib","Checking Service "+service.service.getShortClassName()+
		            				" file /proc/"+service.pid+" "+(new File("/proc/"+service.pid).exists())+
		            				" "+service.process+" "+service.started);
			        		// A matching record counts as running only if started, with a nonzero
			        		// pid and a process name. The /proc check logged above does not affect
			        		// this decision.
			        		if (service.started && service.pid != 0 && service.process != null) {
			        			running = true;
	    	                	Log.v("3c.lib","Service "+"lib3c_profile_screen_service"+" uid "+service.uid+" running");
			                	break;
			        		}
		        		}
		        	}
		        }
	        }
	        
	        // If the ActivityManager is null, running stays false and the service is started
	        // anyway.
	        if (!running) {
		        Log.v("3c.lib","Service "+"lib3c_profile_screen_service"+" NOT running");
	        	Intent intent = new Intent(context, lib3c_profile_screen_service.class);
				StringUtils2.startServiceCompat(context, intent);
	        }
		} else {
			// Completely disable our receiver
			receiver.disable(context);
		}
	}
}
