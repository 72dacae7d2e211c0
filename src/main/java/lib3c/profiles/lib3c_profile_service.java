package lib3c.profiles;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.core.BackgroundTask2;
import app.core.ProfileDatabase;
import app.core.ProfileEntry;
import app.core.ProfileHandler;
import app.core.ProfilePrefs;

import lib3c.lib3c_2;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.ui.lib3c_app_profiles;
import lib3c.ui.profiles.lib3c_profile_screen_receiver;

/**
 * Activates the profile ccc71.at.profile.id (-2: the current profile again) through the app's
 * ProfileHandler: its screen-on settings while the screen is on, its screen-off settings (when it
 * has some) while it is off. An activated profile becomes the current one, and the screen service
 * follows it. At boot (profile.boot) the parts that the profile's init.d scripts set (flag bits
 * 0x10 CPU, 0x20 GPU) are left to them.
 */
public class lib3c_profile_service extends Service {
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        lib3c_2.initService(this);
        final Context context = getApplicationContext();
        new BackgroundTask2<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                if (intent != null)
                    activate(context, intent.getLongExtra("ccc71.at.profile.id", -1), intent.getBooleanExtra("profile.boot", false));
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    static void activate(Context context, long id, boolean boot) {
        boolean current = id == -2;
        if (current)
            id = ProfilePrefs.getCurrentProfileId();
        ProfileDatabase db = new ProfileDatabase(context);
        ProfileEntry profile = db.getProfile(id);
        db.close();
        if (profile == null) {
            Log.w("3c.profiles", "No profile " + id + " to activate");
            return;
        }
        if (!current)
            ProfilePrefs.setCurrentProfileId(id);

        ProfileHandler handler = new lib3c_app_profiles();
        long skip = boot ? profile.flags : 0;
        boolean screenOff = !lib3c_screen_receiver.screenOn && !profile.screenOffSettings.isEmpty();
        Log.d("3c.profiles", "Activating profile " + profile.name + " screen " + (screenOff ? "off" : "on"));
        handler.applyProfile(context, screenOff ? profile.screenOffSettings : profile.screenOnSettings, skip, !screenOff);
        if (!profile.screenOffSettings.isEmpty())
            handler.postApplyProfile(context, profile.screenOffSettings);

        if (!current)
            lib3c_profile_screen_receiver.updateState(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
