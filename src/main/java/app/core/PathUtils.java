package app.core;

import android.content.Context;

/**
 * ConfigBase under the name GpuControl and ProfileApplier extend (GpuFragment hands a GpuControl
 * to InitDScriptTask as a ConfigBase), with the path helpers its callers use.
 */
public abstract class PathUtils extends ConfigBase {
    public PathUtils(Context ctx) {
        super(ctx);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String joinPath(String parent, String name) {
        return PathUtils2.joinPath(parent, name);
    }
}
