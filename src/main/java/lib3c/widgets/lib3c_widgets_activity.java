package lib3c.widgets;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the "refresh widgets" shortcut: redraws every home-screen widget with its settings
 * read again and fresh data, then closes.
 */
public class lib3c_widgets_activity extends Activity {
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        lib3c_widget_base.updateWidgets(this, null, true, false, true);
        finish();
    }
}
