// provisional: owned by issue 16
package lib3c.ui.progress;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The progress screen. The open ones are kept in instances; a task's confirmation prompts are shown
 * over the first one.
 */
public class lib3c_ui_progress extends Activity {
    public static final ArrayList<lib3c_ui_progress> instances = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(android.content.Intent.EXTRA_TITLE));
        instances.add(this);
    }

    @Override
    protected void onDestroy() {
        instances.remove(this);
        super.onDestroy();
    }
}
