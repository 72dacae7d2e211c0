// Stand-in for the Google consent SDK's ConsentFormListener.
package com.google.ads.consent;

/**
 * Consent form callbacks, each empty until a subclass overrides it.
 */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
