/*
 * Checks that two mediation callbacks pass ad-load events on to the listeners they wrap.
 * InterstitialLoadAdapter stores the loaded interstitial on its adapter and reports both the load
 * and the failure. AdEventForwarder does the same for banner and native listeners. The listeners
 * are dynamic proxies that record each call in calls, so the tests can assert the exact order,
 * method names and arguments.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {
    /** Each listener call: its method name, then its arguments. */
    private final List<Object[]> calls = new ArrayList<>();

    private <T> T listener(Class<T> type) {
        // The handler returns null from every call.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            // The arguments follow the method name, so {"onAdLoaded", adapter} means a call whose
            // only argument was the adapter.
            call.addAll(List.of(args));
            calls.add(call.toArray());
            return null;
        }));
    }

    @Test
    public void interstitialAdapterForwardsLoadResults() {
        // An anonymous subclass gives an instance whose mInterstitialAd field the load callback
        // can set.
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {
        };
        InterstitialLoadAdapter callback = new InterstitialLoadAdapter(adapter, listener(MediationInterstitialListener.class));
        InterstitialAd ad = new InterstitialAd();
        callback.onAdLoaded(ad);
        LoadAdError error = new LoadAdError(3, "no fill");
        callback.onAdFailedToLoad(error);

        // The loaded ad is stored on the adapter, while the listener receives the adapter rather
        // than the ad.
        assertSame(ad, adapter.mInterstitialAd);
        assertArrayEquals(new Object[]{"onAdLoaded", adapter}, calls.get(0));
        assertArrayEquals(new Object[]{"onAdFailedToLoad", adapter, error}, calls.get(1));
    }

    @Test
    public void customEventForwarderPassesLoadsToBannerAndNativeListeners() {
        CustomEventAdapter adapter = new CustomEventAdapter();
        View view = new View(RuntimeEnvironment.getApplication());
        new AdEventForwarder(adapter, listener(MediationBannerListener.class)).onAdLoaded(view);
        AdEventForwarder nativeEvents = new AdEventForwarder(adapter, listener(MediationNativeListener.class));
        UnifiedNativeAdMapper mapper = new UnifiedNativeAdMapper();
        nativeEvents.onAdLoaded(mapper);
        nativeEvents.onAdFailedToLoad(3);

        // For a banner the view itself goes to adapter.bannerView, and the listener gets only the
        // adapter.
        assertSame(view, adapter.bannerView);
        // Exactly three calls are expected: the banner load, the native load with its mapper, then
        // the native failure with error code 3.
        assertEquals(3, calls.size());
        assertArrayEquals(new Object[]{"onAdLoaded", adapter}, calls.get(0));
        assertArrayEquals(new Object[]{"onAdLoaded", adapter, mapper}, calls.get(1));
        assertArrayEquals(new Object[]{"onAdFailedToLoad", adapter, 3}, calls.get(2));
    }
}
