// provisional: owned by issue 15
package lib3c.widgets.prefs;

import android.app.Activity;

import androidx.preference.PreferenceFragmentCompat;

public abstract class lib3c_widget_base_prefs extends PreferenceFragmentCompat {
    public static int widgetId;
    public static int widgetConfig;
    public Activity activity;

    public void updateWidget() {
    }
}
