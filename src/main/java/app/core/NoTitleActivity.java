/*
 * Button dialog activity without a window title; requestWindowFeature must run before
 * super.onCreate, since Android accepts window features only before content is added.
 */
package app.core;

import android.os.Bundle;
import android.view.Window;

public class NoTitleActivity extends ButtonDialogActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

    }
}
