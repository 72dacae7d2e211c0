package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Brings asset-pack state changes to the main thread, to the listeners registered here, over the
 * download sessions; after a change the extraction tracker looks at the storage again.
 */
public final class PackStateHub {
    public final SessionHolder sessionHolder;
    public final InstanceProvider<ExtractionTracker> serviceProvider;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<OnSuccessListener<AssetPackState>> listeners = new CopyOnWriteArrayList<>();

    public PackStateHub(SessionHolder sessionHolder, InstanceProvider<ExtractionTracker> serviceProvider) {
        this.sessionHolder = sessionHolder;
        this.serviceProvider = serviceProvider;
    }
}
