/*
 * Builds a PackManager by hand from the factory's providers and queries pack states from the
 * folder layout assetpacks/<pack>/<app version code>/<pack version> under the app's files
 * directory. A pack with such a folder must read as completed with that pack version. An unknown
 * pack must read as not installed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.b;
import com.google.android.play.core.assetpacks.j;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackManagerTest {
    @Test
    public void builtManagerAnswersPackStateThroughService() {
        Context context = RuntimeEnvironment.getApplication();
        ContextProvider contextProvider = new ContextProvider(new ContextModule(context));
        InstanceProvider<PackageVersionCache> versions = () -> new PackageVersionCache(context);
        InstanceProvider<b> storage = LazyFactory.wrap(new AssetPackModule(contextProvider, versions, 0));
        SessionHolder sessions = new SessionHolder(storage.get());
        PackManagerFactory factory = new PackManagerFactory(storage, () -> null, () -> new PackStateHub(sessions, null),
            () -> new PackSessionStore(sessions), () -> sessions, () -> new ExtractionTracker(storage.get()),
            EmptyHolder::new, () -> Runnable::run, ConfigStore::new, () -> new j(storage.get()));
        PackManager manager = (PackManager) new AssetPackModule(factory, contextProvider, 2).get();

        // The version code comes from the same storage object the manager uses, so the folder path
        // matches what it looks for.
        int appVersion = storage.get().b.getVersionCode();
        // Creating this folder is all the pack needs to read as installed; its last part, 3,
        // becomes packVersion.
        assertTrue(new File(context.getFilesDir(), "assetpacks/maps/" + appVersion + "/3").mkdirs());
        AssetPackState maps = manager.getPackState("maps");
        assertEquals(AssetPackState.COMPLETED, maps.status());
        assertEquals(3, maps.packVersion());
        // No folder exists for "sounds", so it reads as NOT_INSTALLED.
        assertEquals(AssetPackState.NOT_INSTALLED, manager.getPackState("sounds").status());
    }
}
