package app.core;

/**
 * The state of one asset pack in a download session.
 */
public final class PackState {
    public final String packName;
    public final long appVersion;
    public int status;

    public PackState(String packName, long appVersion, int status) {
        this.packName = packName;
        this.appVersion = appVersion;
        this.status = status;
    }
}
