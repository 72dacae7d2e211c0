/*
 * Maps app features to in-app purchase product ID strings for the shared billing layer. Features
 * with a product return one of the constants, and the rest return null. getAllIDs lists six of the
 * eight constants, so the widgets and basic-monitoring IDs are reachable only through their own
 * getters.
 */
package lib3c.ui;

import app.core.ProductIdProvider;

public class lib3c_inapps implements ProductIdProvider {

    /**
     * Returned by getRateID, not by any getter named for monitoring.
     */
    private static final String IA_BASIC_MONITORING = "enable_basic_monitoring";
    private static final String IA_ADV_THEMING = "advanced_theming";
    /**
     * The ID string is used exactly as spelled, since it must match the product registered for
     * purchase.
     */
    private static final String IA_SHORTCUTS = "add_shorcut";
    private static final String IA_MANAGE_NAV = "navigation";
    private static final String IA_WIDGETS = "pro_widgets";
    private static final String IA_MULTI_PROFILE = "multi_profile";
    private static final String IA_MULTI_NOTIFS = "multi_notifs";

    // Base in-app
    private static final String IA_REMOVE_ADS = "ccc71.ads_remove";
    
    @Override
    public String getProID() {
        // Returns null: there is no single pro product ID.
        return null;
    }
    
    @Override
    public String[] getAllIDs() {
        // These six IDs are the full list reported to the billing layer. IA_WIDGETS and
        // IA_BASIC_MONITORING are not included.
        return new String[]{
                IA_REMOVE_ADS, IA_MANAGE_NAV, IA_ADV_THEMING, IA_SHORTCUTS, IA_MULTI_PROFILE, IA_MULTI_NOTIFS
        };
    }
    
    public String getAutoKillID() {
        return null;
    }

    public String getAutoMarkers() {
        return null;
    }

    @Override
    public String getMultiProfiles() {
        return IA_MULTI_PROFILE;
    }

    @Override
    public String getMultiNotifs() {
        return IA_MULTI_NOTIFS;
    }

    @Override
    public String getRateID() {
        // The rate ID reuses the basic-monitoring product string.
        return IA_BASIC_MONITORING;
    }

    @Override
    public String getAdsRemovalID() {
        return IA_REMOVE_ADS;
    }

    @Override
    public String getAdvancedThemeID() {
        return IA_ADV_THEMING;
    }

    @Override
    public String getShortcutID() {
        return IA_SHORTCUTS;
    }

    @Override
    public String getManageTabsID() {
        return IA_MANAGE_NAV;
    }

    @Override
    public String getWidgetsID() {
        // Returns the widgets ID, even though getAllIDs does not list it.
        return IA_WIDGETS;
    }
    
    public String getMultiSDLinksID() {
        // Returns null, as do all the remaining getters below.
        return null;
    }
    
    public String getBuildPresetsID() {
        return null;
    }
    
    public String getMultiLimits() {
        return null;
    }
    
    public String getFullRecordingID() {
        return null;
    }
    
    public String getCleanSystem() {
        return null;
    }
    
    public String getBoost() {
        return null;
    }
    
    public String getMultiApps() {
        return null;
    }
    
    public String getAppsInstall() {
        return null;
    }
    
    public String getTrim() {
        return null;
    }
    
    public String getSortApps() {
        return null;
    }
    
    public String getFileMultiSelectID() {
        return null;
    }
    
    public String getChargerConfig() {
        return null;
    }
    
    public String getPercentMV() {
        return null;
    }
    
    public String getMultiSchedules() {
        return null;
    }
    
    public String getMultiBackups() {
        return null;
    }
    
    public String getMultiBatteries() {
        return null;
    }
    
    public String getMultiWatches() {
        return null;
    }
    
    public String getMultiOverlays() {
        return null;
    }
}
