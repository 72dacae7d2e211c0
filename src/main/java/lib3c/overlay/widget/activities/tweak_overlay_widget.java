// provisional: owned by issue 16
package lib3c.overlay.widget.activities;

import android.app.Activity;

public class tweak_overlay_widget extends Activity {
}
