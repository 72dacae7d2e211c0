// provisional: owned by issue 13
package lib3c.profiles;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that activates a profile (ccc71.at.profile.id).
 */
public class lib3c_profile_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
