// provisional: owned by issue 14
package lib3c.ui.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class lib3c_shortcut_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
