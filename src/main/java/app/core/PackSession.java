package app.core;

/**
 * One download session of an asset pack: its id, the pack version it brings and the pack's state.
 */
public final class PackSession {
    public final int sessionId;
    public final int packVersion;
    public final PackState packState;

    public PackSession(int sessionId, int packVersion, PackState packState) {
        this.sessionId = sessionId;
        this.packVersion = packVersion;
        this.packState = packState;
    }
}
