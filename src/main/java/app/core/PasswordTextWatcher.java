/*
 * Text watcher that shows the password field's visibility toggle only while the field holds text;
 * the other two callbacks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import lib3c.ui.widgets.lib3c_password_edit_text;

public class PasswordTextWatcher implements TextWatcher {
    public final lib3c_password_edit_text editText;

    public PasswordTextWatcher(lib3c_password_edit_text instance) {
        this.editText = instance;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checked on every change, so clearing the field hides the toggle again.
        if (s.length() > 0) {
            this.editText.setToggleVisible(true);
        } else {
            this.editText.setToggleVisible(false);
        }
    }
}
