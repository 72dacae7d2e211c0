package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The positive button of the voltage save dialog: saves the voltage table under the name typed.
 */
public class SaveNameListener implements DialogInterface.OnClickListener {
    public final VoltageFragment fragment;
    public final EditText input;

    public SaveNameListener(VoltageFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DialogClickListener2(this, input).onClick(dialog, which);
    }
}
