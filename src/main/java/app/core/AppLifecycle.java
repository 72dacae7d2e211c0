package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;

/**
 * The install's licence state, which every purchase check asks first (isValid).
 */
public final class AppLifecycle {
    /**
     * Logs the install's state once the application has started.
     */
    public static void start(Context context) {
        Log.i("3c.app", "Started " + context.getPackageName() + " signed " + getSignature(context, context.getPackageName())
                + (isFree(context) ? ", free" : "") + (isValid(context) ? ", licensed" : ", not licensed"));
    }

    /**
     * A licensed install is one signed by the publisher's certificate. That certificate is not
     * part of the code, so no install can be checked against it: every install answers as an
     * unlicensed one, and purchases and the pro key stay locked.
     */
    public static boolean isValid(Context context) {
        return false;
    }

    /**
     * The free build is the one with ads, sold without them as an in-app purchase.
     */
    public static boolean isFree(Context context) {
        return InAppPurchases.getInAppsHandler().getAdsRemovalID() != null;
    }

    /**
     * @return the SHA-256 of a package's signing certificate in hex, or null when the package is
     * not installed or unsigned
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0)
                return null;
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray()))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
