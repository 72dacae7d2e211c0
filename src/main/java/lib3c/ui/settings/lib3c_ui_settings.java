// provisional: owned by issue 14
package lib3c.ui.settings;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ViewUtils;
import lib3c.ui.activities.lib3c_activity_control;

public class lib3c_ui_settings extends AppCompatActivity {
    /**
     * Loads the theme from the settings again and recreates the open activities with it.
     */
    public static void refreshTheme(Context context) {
        ViewUtils.loadTheme(context);
        lib3c_activity_control.recreateActivities();
    }

    public void applyTheme() {
        recreate();
    }
}
