/*
 * Reacts to a consent status lookup in one of two ways: it reports a known status at once, or,
 * while the status is unknown, it builds and loads a consent form whose listener reports the
 * user's choice. Each report reaches the callback as two flags. The first is true only for a
 * personalized result, and the second only when the user asked for the ad-free option. Lookup
 * failures and form errors report false, false. The form being loaded is shared through the static
 * AdsHelper.consentForm, which the close and error handlers clear.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Listens for consent info updates and shows the consent form while the status is unknown.
 */
public class ConsentUpdateListener implements ConsentInfoUpdateListener
{

    public final ResultCallback3 callback;
    public final Context context;

    public ConsentUpdateListener(final Context context, final ResultCallback3 callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
        Log.d("3c.ads", "Got consent status: " + consentStatus);
        if (consentStatus == ConsentStatus.UNKNOWN) {
            // If the URL cannot be built, the error is logged and the form builder receives null.
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://privacy.example/android/?q=node/913");
            } catch (MalformedURLException e) {
                Log.e("3c.ads", "Failed to get privacy URL", e);
            }
            Log.d("3c.ads", "Building consent form using context " + context);
            try {
                final ConsentForm consentForm = new ConsentForm.Builder(this.context, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                Log.d("3c.ads", "Loaded consent form");
                                try {
                                    // The form is read back from AdsHelper.consentForm, so a form
                                    // cleared by a close or an error before loading finishes is
                                    // not shown. A failing show() also clears it.
                                    if (AdsHelper.consentForm != null) AdsHelper.consentForm.show();
                                } catch (Exception e) {
                                    AdsHelper.consentForm = null;
                                }
                            }

                            @Override
                            public void onConsentFormOpened() {
                                Log.d("3c.ads", "Loaded consent opened");
                            }

                            @Override
                            public void onConsentFormClosed(
                                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                Log.d("3c.ads", "Closed consent form: " + consentStatus + " / " + userPrefersAdFree);
                                // The ad-free choice takes precedence over the returned status, so
                                // it reports false, true whatever consentStatus holds.
                                if (userPrefersAdFree) {
                                    callback.onResult(false, true);
                                }
                                else if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                                    callback.onResult(false, false);
                                }
                                else {
                                    callback.onResult(true, false);
                                }
                                // Cleared so the static field no longer holds a form that has
                                // closed.
                                AdsHelper.consentForm = null;
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                ErrorLogger.log("Failed to open consent form: ", errorDescription, "3c.ads");
                                callback.onResult(false, false);
                                AdsHelper.consentForm = null;
                            }
                        }).withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();
                // Stored before load() because onConsentFormLoaded reads the form back from this
                // field. Assigned afterwards, a load that finished first would find null and the
                // form would never be shown.
                AdsHelper.consentForm = consentForm;
                consentForm.load();
            }
            catch (Exception e) {
                // ignore
            }
        }
        else if (consentStatus == ConsentStatus.NON_PERSONALIZED){
            callback.onResult(false, false);
        }
        else {
            // Any other known status, such as PERSONALIZED, is reported as personalized.
            callback.onResult(true, false);
        }
    }


    @Override
    public void onFailedToUpdateConsentInfo(String s) {
        Log.w("3c.ads", "Cannot get consent status: " + s);
        // A failed lookup is reported the same way as a non-personalized status.
        callback.onResult(false, false);
    }

}
