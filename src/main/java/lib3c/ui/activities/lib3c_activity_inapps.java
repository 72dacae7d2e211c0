package lib3c.ui.activities;

import android.os.Bundle;

import app.core.BaseActivity;
import app.core.ShortcutChecker;

/**
 * Screen that shows the in-app purchase dialog; a purchase result comes back to it through
 * BaseActivity.
 */
public class lib3c_activity_inapps extends BaseActivity {
    public static int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ShortcutChecker(this, null).show();
    }
}
