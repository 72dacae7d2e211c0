/*
 * Bridges callbacks from several sources into one object whose int kind, set by the constructor,
 * decides what owner and target hold. The kinds are: a URL with a UrlLoadFuture (0), a Context
 * with a package name (1), a CustomEventAdapter with a banner (2) or native (3) mediation
 * listener, a SessionHolder with a list of pack names (4), a ServiceConnector with a
 * ResultCallback2 (5), or a header block parsed from bytes (8). Each interface method casts owner
 * and target to the types of the kind it serves. The ad callbacks pass a message to zzccn.zzd and
 * then relay the event to the listener, with the adapter as the source.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.zzr;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.internal.ads.zzag;
import com.google.android.gms.internal.ads.zzal;
import com.google.android.gms.internal.ads.zzccf;
import com.google.android.gms.internal.ads.zzccn;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AdEventForwarder implements zzag, zzccf, CustomEventBannerListener, CustomEventNativeListener, ResultSupplier, ResultListener {
    /**
     * Holds the listener, future, callback, context, pack-name list or UserNameBuffer, depending
     * on kind.
     */
    public Object target;
    /**
     * Holds the value paired with target: URL, package name, adapter, connector or session holder.
     * It is null for kind 8, and isDirectory reads it as a File when it is set.
     */
    public Object owner;
    // Selects the role chosen by the constructor
    public int kind;

    public AdEventForwarder (String url, UrlLoadFuture listener) {
        this.kind = 0;
        this.owner = url;
        this.target = listener;
    }

    public AdEventForwarder (CustomEventAdapter adapter, MediationBannerListener listener) {
        this.kind = 2;
        this.owner = adapter;
        this.target = listener;
    }

    public AdEventForwarder (CustomEventAdapter adapter, MediationNativeListener listener) {
        this.kind = 3;
        this.owner = adapter;
        this.target = listener;
    }

    /**
     * The 100-byte string at offset 0 becomes the path, the 12-byte octal fields at 124 and 136
     * become startTime and endTime, and byte 156 becomes the entry kind. The other fields are
     * parsed but their values are dropped; the last field read ends at offset 344.
     */
    public AdEventForwarder (byte[] array) {
        // Delegating to the int constructor creates the empty UserNameBuffer that the following
        // lines fill.
        this(8);
        this.kind = 8;
        // Header fields are read from fixed offsets of the block
        ((UserNameBuffer)this.target).buffer = UserNameBuffer.readCString(array, 0, 100);
        OctalParser.parseOctal(array, 100, 8);
        OctalParser.parseOctal(array, 108, 8);
        OctalParser.parseOctal(array, 116, 8);
        ((UserNameBuffer)this.target).startTime = OctalParser.parseOctal(array, 124, 12);
        ((UserNameBuffer)this.target).endTime = OctalParser.parseOctal(array, 136, 12);
        OctalParser.parseOctal(array, 148, 8);
        ((UserNameBuffer)this.target).kind = array[156];
        UserNameBuffer.readCString(array, 157, 100);
        UserNameBuffer.readCString(array, 257, 8);
        UserNameBuffer.readCString(array, 265, 32);
        UserNameBuffer.readCString(array, 297, 32);
        OctalParser.parseOctal(array, 329, 8);
        OctalParser.parseOctal(array, 337, 8);
    }

    /**
     * Only id 8 sets anything up, an empty UserNameBuffer with a null owner. Ids 4, 5 and any
     * other value leave owner and target null.
     */
    public AdEventForwarder (int id) {
        this.kind = id;
        switch (id) {
            case 4:
            case 5:
            default:
                break;
            case 8: {
                this.owner = null;
                this.target = new UserNameBuffer();
            }
        }
    }

    public AdEventForwarder(ServiceConnector connector, ResultCallback2 r) {
        this.kind = 5;
        this.owner = connector;
        this.target = r;
    }

    public AdEventForwarder(SessionHolder sessionHolder, List packNames) {
        this.kind = 4;
        this.owner = sessionHolder;
        this.target = packNames;
    }

    public AdEventForwarder(Context context, String packageName) {
        this.kind = 1;
        this.target = context;
        this.owner = packageName;
    }

    /**
     * Kind 1 only: hands the stored Context, the package name and the given message to zzr.zzM.
     */
    @Override
    public void zza(String message) {
        zzs.zzc();
        zzr.zzM((Context)this.target, (String)this.owner, message);
    }

    /**
     * Kind 0 only: reports the failed URL together with the error text, then passes null to the
     * UrlLoadFuture's zza.
     */
    @Override
    public void zza(zzal zzal) {
        String url = (String)this.owner;
        String errorMsg = zzal.toString();
        // The 21 covers the 20-character prefix plus the newline, so a 10-character URL and a
        // 15-character error give 46. String.valueOf counts a null URL as "null", which is also
        // what append writes.
        StringBuilder sb = new StringBuilder(21 + String.valueOf(url).length() + String.valueOf(errorMsg).length());
        sb.append("Failed to load URL: ");
        sb.append(url);
        sb.append("\n");
        sb.append(errorMsg);
        zzccn.zzi(sb.toString());
        ((UrlLoadFuture)this.target).zza(null);
    }

    @Override
    public void onAdClicked() {
        // Kind 2 relays to the banner listener, and every other kind, including 3, treats target
        // as a native listener. The same split holds for onAdClosed, both onAdFailedToLoad
        // overloads, onAdLeftApplication and onAdOpened.
        switch (this.kind) {
            case 2:
                zzccn.zzd("Custom event adapter called onAdClicked.");
                ((MediationBannerListener)this.target).onAdClicked((CustomEventAdapter)this.owner);
                break;
            default:
                zzccn.zzd("Custom event adapter called onAdClicked.");
                ((MediationNativeListener)this.target).onAdClicked((CustomEventAdapter)this.owner);
                break;
        }
    }

    @Override
    public void onAdClosed() {
        switch (this.kind) {
            case 2:
                zzccn.zzd("Custom event adapter called onAdClosed.");
                ((MediationBannerListener)this.target).onAdClosed((CustomEventAdapter)this.owner);
                break;
            default:
                zzccn.zzd("Custom event adapter called onAdClosed.");
                ((MediationNativeListener)this.target).onAdClosed((CustomEventAdapter)this.owner);
                break;
        }
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
        switch (this.kind) {
            case 2:
                zzccn.zzd("Custom event adapter called onAdFailedToLoad.");
                ((MediationBannerListener)this.target).onAdFailedToLoad((CustomEventAdapter)this.owner, adError);
                break;
            default:
                zzccn.zzd("Custom event adapter called onAdFailedToLoad.");
                ((MediationNativeListener)this.target).onAdFailedToLoad((CustomEventAdapter)this.owner, adError);
                break;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        switch (this.kind) {
            case 2:
                zzccn.zzd("Custom event adapter called onAdFailedToLoad.");
                ((MediationBannerListener)this.target).onAdFailedToLoad((CustomEventAdapter)this.owner, errorCode);
                break;
            default:
                zzccn.zzd("Custom event adapter called onAdFailedToLoad.");
                ((MediationNativeListener)this.target).onAdFailedToLoad((CustomEventAdapter)this.owner, errorCode);
                break;
        }
    }

    /**
     * There is no kind check here: target is always read as a native listener, as it is in
     * onAdLoaded with a native mapper.
     */
    @Override
    public void onAdImpression() {
        zzccn.zzd("Custom event adapter called onAdImpression.");
        ((MediationNativeListener)this.target).onAdImpression((CustomEventAdapter)this.owner);
    }

    @Override
    public void onAdLeftApplication() {
        switch (this.kind) {
            case 2:
                zzccn.zzd("Custom event adapter called onAdLeftApplication.");
                ((MediationBannerListener)this.target).onAdLeftApplication((CustomEventAdapter)this.owner);
                break;
            default:
                zzccn.zzd("Custom event adapter called onAdLeftApplication.");
                ((MediationNativeListener)this.target).onAdLeftApplication((CustomEventAdapter)this.owner);
                break;
        }
    }

    @Override
    public void onAdLoaded(View view) {
        zzccn.zzd("Custom event adapter called onAdLoaded.");
        // The view goes to the adapter through CustomEventAdapter.zza before the banner listener
        // is told of the load.
        CustomEventAdapter.zza((CustomEventAdapter)this.owner, view);
        ((MediationBannerListener)this.target).onAdLoaded((CustomEventAdapter)this.owner);
    }

    @Override
    public void onAdLoaded(UnifiedNativeAdMapper unifiedNativeAdMapper) {
        zzccn.zzd("Custom event adapter called onAdLoaded.");
        ((MediationNativeListener)this.target).onAdLoaded((CustomEventAdapter) this.owner, unifiedNativeAdMapper);
    }

    @Override
    public void onAdOpened() {
        switch (this.kind) {
            case 2:
                zzccn.zzd("Custom event adapter called onAdOpened.");
                ((MediationBannerListener)this.target).onAdOpened((CustomEventAdapter)this.owner);
                break;
            default:
                zzccn.zzd("Custom event adapter called onAdOpened.");
                ((MediationNativeListener)this.target).onAdOpened((CustomEventAdapter)this.owner);
                break;
        }
    }

    /**
     * Kind 5 only: takes the finished callback out of the connector's pendingCallbacks.
     */
    @Override
    public void onComplete(Task task) {
        ServiceConnector connector = (ServiceConnector)this.owner;
        ResultCallback2 callback = (ResultCallback2)this.target;
        // Holding connector.lock serializes this removal with any other code that locks the same
        // object.
        synchronized (connector.lock) {
            connector.pendingCallbacks.remove(callback);
        }
    }

    /**
     * Kind 8: the path is the string read from offset 0 of the header.
     */
    public String getPath() {
        return ((UserNameBuffer)this.target).buffer.toString();
    }

    /**
     * The size is startTime, the octal field read at offset 124.
     */
    public long getSize() {
        return ((UserNameBuffer)this.target).startTime;
    }

    public boolean isDirectory() {
        // A File owner decides first. Otherwise a header entry is a directory when its kind byte
        // is 53 or its path ends with a slash, and with neither owner nor target the result is
        // false.
        if (this.owner != null) {
            return ((File)this.owner).isDirectory();
        }
        if (this.target != null) {
            if (((UserNameBuffer)this.target).kind == 53) return true;
            if (((UserNameBuffer)this.target).buffer.toString().endsWith("/")) return true;
        }
        return false;
    }

    /**
     * Kind 4: maps each requested pack name to one of its sessions. Requested names with no
     * session are absent from the map, and sessions of packs not in the list are ignored.
     */
    @Override
    public Object get() {
        SessionHolder sessionHolder = (SessionHolder)this.owner;
        List packNames = (List)this.target;
        HashMap hashMap = new HashMap<>();
        // Keep the session with the highest id for each requested pack
        for (PackSession session : sessionHolder.sessions.values()) {
            String packName = session.packState.packName;
            if (packNames.contains(packName)) {
                PackSession existing = (PackSession)hashMap.get(packName);
                // A missing entry counts as id -1, so the first session with id 0 or more is
                // taken. A later one replaces it only with a strictly higher id: ids 3, 7, 7 keep
                // the first session with id 7.
                if ((existing == null ? -1 : existing.sessionId) < session.sessionId) {
                    hashMap.put(packName, session);
                }
            }
        }
        return hashMap;
    }
}
