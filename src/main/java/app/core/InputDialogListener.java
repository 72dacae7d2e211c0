/*
 * Handles a dialog click by writing the EditText's text as the second element of the adapter entry
 * at position. It then passes the name and that entry to a new GovernorValueTask.
 */
package app.core;

import android.widget.EditText;

final public class InputDialogListener implements android.content.DialogInterface.OnClickListener {
    public final GovernorSettingsFragment.GovernorAdapter adapter;
    public final int position;
    public final EditText editText;
    public final String name;
    public InputDialogListener(GovernorSettingsFragment.GovernorAdapter tuneGovernorsFragment, int i, EditText editText, String str) {
        this.adapter = tuneGovernorsFragment;
        this.position = i;
        this.editText = editText;
        this.name = str;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        // Store the edited value and hand it over for saving
        String[] values = this.adapter.entries.get(this.position);
        // An entry holding only a name is widened to two slots and stored back in the list, so
        // that values[1] can be written.
        if (values.length < 2) {
            values = new String[]{values[0], null};
            this.adapter.entries.set(this.position, values);
        }
        values[1] = this.editText.getText().toString();
        new GovernorValueTask(this.adapter, new Object[]{this.name, values});
    }
}
