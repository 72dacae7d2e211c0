// provisional: owned by issue 15
package lib3c.widgets.prefs;

import android.os.Bundle;

/**
 * The widget look settings screen; only what DialogClickListener2 uses.
 */
public class lib3c_widget_look_prefs extends lib3c_widget_base_prefs {
    public static final int DEFAULT_STATE = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
