package app.core;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the drawer and tab activities: hands configuration changes on through
 * applyConfiguration and onConfigurationUpdate, and names the help page and the preference that
 * holds the hidden tabs.
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration(newConfig);
    }

    public void applyConfiguration(Configuration configuration) {
        onConfigurationUpdate(configuration);
    }

    public void onConfigurationUpdate(Configuration configuration) {
    }

    /**
     * Tags of the hidden tabs are stored under this key, one list per screen.
     */
    public String getTabsPrefKey() {
        return "hiddenTabs_" + getClass().getSimpleName();
    }

    public abstract String getHelpUrl();
}
