package app.core;

import android.os.Bundle;

/**
 * An app's connection to the asset-pack service, through which session calls go.
 */
public final class SessionHolder2 {
    public static final Logger logger = new Logger("AssetPackServiceImpl");
    /** The version of the session calls this client makes. */
    public static final int VERSION_CODE = 1;

    public final String packageName;
    public final ServiceConnector<RemoteService> connection;

    public SessionHolder2(String packageName, ServiceConnector<RemoteService> connection) {
        this.packageName = packageName;
        this.connection = connection;
    }

    public static Bundle versionInfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("version_code", VERSION_CODE);
        return bundle;
    }
}
