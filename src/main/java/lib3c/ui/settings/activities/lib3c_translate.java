/*
 * Shows a single text screen holding the translation help string, in the app's current theme.
 */
package lib3c.ui.settings.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ViewUtils;

import ccc71.cpu.huawei.R;

/**
 * Tells how to help translate the app.
 */
public class lib3c_translate extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout is inflated with this theme.
        setTheme(ViewUtils.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_text);
        ((TextView) findViewById(R.id.text)).setText(R.string.text_translate_help);
    }
}
