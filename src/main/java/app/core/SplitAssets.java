/*
 * Adds a file's path to an AssetManager by calling its addAssetPath method through reflection,
 * logs the returned int under the tag SplitCompat and returns it. The constructor ignores its
 * argument.
 */
package app.core;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;

public final class SplitAssets {
    public static final int addAssetPath(AssetManager assetManager, File file) {
        Integer num = ReflectionUtils.invoke(assetManager, "addAssetPath", Integer.class, String.class, file.getPath());
        int intValue = num.intValue();
        StringBuilder sb = new StringBuilder(39);
        sb.append("addAssetPath completed with ");
        sb.append(intValue);
        Log.d("SplitCompat", sb.toString());
        return num.intValue();
    }

    public SplitAssets(com.google.android.play.core.splitcompat.b splitCompat) {}
}
