package app.core;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import lib3c.ads.AdsEnabler;
import lib3c.ui.activities.lib3c_activity_control;

/**
 * Base of the drawer and tab activities: hands configuration changes on through
 * applyConfiguration and onConfigurationUpdate, names the help page and the preference that
 * holds the hidden tabs, registers with lib3c_activity_control and shows or removes ads across
 * the lifecycle, as BaseActivity does.
 */
public abstract class BaseActivity2 extends AppCompatActivity {
    public boolean adsShown = false;

    @Override
    public void onStart() {
        lib3c_activity_control.activityStarted(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lib3c_activity_control.activityStopped(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        // Ads show only when allowed and the ad-removal item is not purchased.
        if (ViewUtils.adsAllowed && !InAppPurchases.isPurchased(this, InAppPurchases.getInAppsHandler().getAdsRemovalID())) {
            AdsHelper.initAds(this);
            adsShown = true;
        } else if (adsShown) {
            AdsEnabler.removeAds(this);
            adsShown = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsShown) {
            AdsEnabler.removeAds(this);
        }
    }

    @Override
    public void onDestroy() {
        if (adsShown) {
            AdsEnabler.removeAds(this);
        }
        lib3c_activity_control.activityDestroyed(this);
        super.onDestroy();
    }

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
