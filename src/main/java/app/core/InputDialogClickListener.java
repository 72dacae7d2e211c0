/*
 * Dialog click handler that captures an activity, a title, two flags, two text fields and a
 * callback when it is built. On a click it hands them all to a new InputDialogTask and runs it.
 * The clicked dialog and button index are ignored, so the same task starts whichever button this
 * listener is attached to.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

public final class InputDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String title;
    public final boolean flagA;
    public final boolean flagB;
    public final EditText nameField;
    public final EditText valueField;
    public final BooleanCallbackBase callback;

    public InputDialogClickListener(Activity activity, String title, boolean flagA,
                                    boolean flagB, EditText nameField, EditText valueField,
                                    BooleanCallbackBase callback) {
        this.activity = activity;
        this.title = title;
        this.flagA = flagA;
        this.flagB = flagB;
        this.nameField = nameField;
        this.valueField = valueField;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface unused, int unused2) {
        Activity activity = this.activity;
        String title = this.title;
        boolean flagA = this.flagA;
        boolean flagB = this.flagB;
        EditText nameField = this.nameField;
        EditText valueField = this.valueField;
        BooleanCallbackBase callback = this.callback;

        // A new task is built on every click, so repeated clicks each run their own task.
        InputDialogTask task = new InputDialogTask(activity, title, flagA, flagB, nameField, valueField, callback);
        task.execute();
    }
}
