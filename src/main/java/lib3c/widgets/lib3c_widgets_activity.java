// provisional: owned by issue 15
package lib3c.widgets;

import android.app.Activity;

public class lib3c_widgets_activity extends Activity {
}
