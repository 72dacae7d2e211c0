package app.core;

/**
 * Where the asset packs' download sessions are kept.
 */
public final class PackSessionStore {
    public final SessionHolder sessionHolder;

    public PackSessionStore(SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }
}
