/*
 * Fills a plain text layout with the app label, a space and the version name the package manager
 * reports for this package.
 */
package lib3c.ui.settings.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ViewUtils;

import ccc71.cpu.huawei.R;

/**
 * Shows the app's name and installed version.
 */
public class lib3c_versioning extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ViewUtils.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_text);
        String version;
        try {
            // Flags 0 ask only for the basic package info; if the lookup throws
            // NameNotFoundException, the text ends in "?" instead of a version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.app_name) + " " + version);
    }
}
