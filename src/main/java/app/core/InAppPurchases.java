/*
 * Keeps process-wide purchase state in static fields and answers whether an item is unlocked.
 * isProUnlocked looks for a companion package through a content provider query and caches the
 * verdict in proValid. checkPurchase combines that verdict with the set of purchased SKUs and
 * starts an asynchronous load through ProductCatalog on first use. Product queries and restores
 * also go through ProductCatalog.load with callback objects, while handleActivityResult records
 * the SKU from a completed purchase intent.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib3c.ui.lib3c_inapps;

import org.json.JSONException;

public class InAppPurchases {
    /**
     * Tri-state cache for isProUnlocked: null means not yet checked, and true is returned as is. A
     * cached false is checked again whenever the companion package turns out to be installed.
     */
    public static Boolean proValid = null;
    public static boolean proUnlocked = false;
    /**
     * SKUs known as bought; handleActivityResult adds to it and checkPurchase reads it.
     */
    public static Set<String> purchasedSkus = new HashSet<>();
    /**
     * Read by queryPurchased and checkPurchase to avoid starting a second load; nothing in this
     * class changes it.
     */
    public static boolean loadingInProgress = false;

    public static boolean isProUnlocked(Context context) {
        // An invalid app never counts as Pro, and the cached proValid is left untouched in that
        // case.
        if (!AppLifecycle.isValid(context)) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        String appPackage = appContext.getPackageName();
        String adFreePackage = null;

        // Check for package names and set package name for ad free stuff
        if (appPackage.equals("ccc71.bmw")) {
            adFreePackage = PathUtils.concat(appPackage, ".pro");
        } else if (appPackage.equals("ccc71.at.free")) {
            adFreePackage = "ccc71.at";
        }
        // Any other package has no companion, so it is cached as not Pro without a query.
        if (adFreePackage == null) {
            proValid = false;
            return false;
        }

        // A cached false is retried only if the companion package is now installed;
        // NameNotFoundException keeps it false.
        if (proValid != null && !proValid) {
            try {
                ApplicationInfo proInfo = appContext.getPackageManager().getApplicationInfo(adFreePackage, 0);
                if (proInfo != null) proValid = null;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (proValid == null) {
            try {
                // The provider authority is the companion's package name itself.
                Uri proUri = Uri.parse("content://" + adFreePackage);
                Cursor cursor = appContext.getContentResolver().query(proUri, null, null, null, null);
                if (cursor != null) {
                    // The row's sig must equal the signatures of both this app and the companion,
                    // and msg must be true; exactly one row is required, and zero or several rows
                    // mean not Pro.
                    String mySig = AppLifecycle.getSignature(appContext, appContext.getPackageName());
                    String myPro = AppLifecycle.getSignature(appContext, adFreePackage);
                    if (cursor.getCount() == 1) {
                        cursor.moveToNext();
                        cursor.getString(cursor.getColumnIndex("_id"));
                        String keySig = cursor.getString(cursor.getColumnIndex("sig"));
                        String value = cursor.getString(cursor.getColumnIndex("msg"));
                        cursor.close();

                        // Check if our package have the same sign as keypass
                        proValid = mySig.equals(keySig) && myPro.equals(keySig) && value.equals("true");
                    } else {
                        cursor.close();
                        proValid = false;
                    }
                }
                // A null cursor leaves proValid null, which becomes false here, so the query is
                // not repeated until the package check above resets it.
                if (proValid == null) {
                    proValid = false;
                }
            } catch (Exception m) {
                // Any exception during the query or the comparison counts as not Pro.
                proValid = false;
            }
        }

        return proValid;
    }

    /**
     * Instantiates lib3c_inapps reflectively and casts it to ProductIdProvider. If that fails, it
     * returns a provider with an empty ID array and null for every single ID, so callers never
     * receive null.
     */
    @NonNull
    public static ProductIdProvider getInAppsHandler() {
        try {
            Class<?> inapps = lib3c_inapps.class;
            return (ProductIdProvider) inapps.newInstance();
        } catch (Exception e) {
            // If not found, an empty list of in-apps
            return new ProductIdProvider() {
                @Override
                public String[] getAllIDs() {
                    return new String[0];
                }

                @Override
                public String getProID() {
                    return null;
                }

                @Override
                public String getMultiProfiles() {
                    return null;
                }

                @Override
                public String getMultiNotifs() {
                    return null;
                }

                @Override
                public String getAdsRemovalID() {
                    return null;
                }

                @Override
                public String getRateID() {
                    return null;
                }

                @Override
                public String getShortcutID() {
                    return null;
                }

                @Override
                public String getWidgetsID() {
                    return null;
                }

                @Override
                public String getAdvancedThemeID() {
                    return null;
                }

                @Override
                public String getManageTabsID() {
                    return null;
                }
            };
        }
    }

    public static void queryProducts(Context context, final String[] skus,
                                     final OnSwitchListener callback) {
        // Null SKUs are dropped first, e.g. {"a", null, "b"} becomes {"a", "b"}, so the catalog
        // load only sees real IDs.
        List<String> clean = new ArrayList<>();
        for (String sku : skus) {
            if (sku != null)
                clean.add(sku);
        }
        final String[] skuz = clean.toArray(new String[0]);

        Log.d("3c.ia", "Get specific in-apps for " + skuz.length + " skus");

        // Returns at once; results reach callback through DonationCallback once the catalog load
        // completes.
        ProductCatalog.load(context, new DonationCallback(context, skuz, callback));
    }

    /**
     * Returns {name, price, description} for a SKU found in ProductCatalog.products, or null when
     * the SKU is absent.
     */
    public static String[] getProductDetails(String sku) {
        // Post process
        String[] rc = null;

        ProductInfo details = ProductCatalog.products.get(sku);
        if (details != null) {
            Log.d("3c.ia", "Sku " + details.getProductName() + " pricing " + details.getPrice() + " description " + details.getProductDesc() + " - " + details.getProductId() + " - " + details.toString());
            rc = new String[3];
            rc[0] = details.getProductName();
            rc[1] = details.getPrice();
            rc[2] = details.getProductDesc();
        }

        return rc;
    }

    public static void queryPurchased(final Context context, final OnSwitchListener callback) {
        // If we purchased Pro, then we also purchased everything
        if (proUnlocked) {
            // callback may be null, as when checkPurchase starts the load.
            if (callback != null)
                callback.onStateChanged(true);
            return;
        }

        // Load all purchased items
        if (!loadingInProgress) {
            // The outcome arrives later through StateCallback; while a load is running, the caller
            // is told false at once instead of a second load being started.
            Log.d("3c.ia", "Get all purchased in-apps");
            ProductCatalog.load(context, new StateCallback(context, callback));
        } else if (callback != null)
            callback.onStateChanged(false);
    }


    /**
     * Same as checkPurchase with the Pro check enabled.
     */
    public static boolean isPurchased(Context context, String sku) {
        return checkPurchase(context, sku, true);
    }

    /**
     * Checks in order: null SKU, app validity, optional Pro, pending load, then the SKU set. While
     * purchases are not loaded and no load is running, it starts one and answers true, so the item
     * reads as unlocked; once loading is in progress, only SKUs in purchasedSkus pass.
     */
    public static boolean checkPurchase(Context context, String sku, boolean doPro) {
        if (sku == null) {
            // null is always allowed
            return true;
        }

        // check if app is valid
        if (!AppLifecycle.isValid(context)) {
            // App is not valid
            return false;
        }

        if (doPro) {
            // Check for Pro version if any
            if (isProUnlocked(context.getApplicationContext())) {
                // The current app is at least Pro, so all items are unlocked
                return true;
            }
        }

        if ((!proUnlocked) && (!loadingInProgress)) {
            // Purchases not loaded yet: load them and allow until then
            queryPurchased(context, null);
            return true;
        }

        // Otherwise check this sku
        return purchasedSkus.contains(sku);
    }

    /**
     * Handles only request code 12003 with a non-null intent. It returns true when the result code
     * is 0, even if the purchase data can't be parsed and no SKU is stored.
     */
    public static boolean handleActivityResult(Context context, int requestCode, Intent intent) {
        if ( requestCode == 12003 ) {
            if (intent != null) {
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(context).parsePurchaseResultInfoFromIntent(intent);
                Log.d("3c.ia","Processing purchase results " + purchaseResultInfo.getReturnCode() + " / " + purchaseResultInfo.getErrMsg());
                if (purchaseResultInfo.getReturnCode() == 0) {
                    // Purchase succeeded, remember the purchased product
                    String inAppPurchaseDataStr = purchaseResultInfo.getInAppPurchaseData();
                    try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);
                        String sku = inAppPurchaseDataBean.getProductId();
                        purchasedSkus.add(sku);
                    } catch (JSONException e) {
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing for a missing or finishing activity; otherwise reloads the catalog with a
     * StateCallback built for the given SKU.
     */
    public static void restorePurchases(final Activity activity, final String sku) {
        if (activity == null || activity.isFinishing())
            return;

        ProductCatalog.load(activity, new StateCallback(activity, sku));
    }
}
