/*
 * Supplies the in-app product IDs for each purchasable feature, plus a list of all of them.
 */
package app.core;

public interface ProductIdProvider {
    String getAdsRemovalID();

    String getAdvancedThemeID();

    String[] getAllIDs();

    String getManageTabsID();

    String getMultiNotifs();

    String getMultiProfiles();

    String getProID();

    String getRateID();

    String getShortcutID();

    String getWidgetsID();
}
