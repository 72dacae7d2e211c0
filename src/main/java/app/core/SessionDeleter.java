/*
 * Runs an action against a session held by a SessionHolder, chosen by kind. Kind 0 removes the
 * session's pack data from storage, but only once its status is terminal. Other kinds cast target
 * to SessionHolder and set that session's status to 5.
 */
package app.core;

public class SessionDeleter implements ResultSupplier {
  public final int kind;
  public final int sessionId;
  public final Object target;

  public SessionDeleter(int sessionId, String target) {
    this.kind = 2;
    this.sessionId = sessionId;
    this.target = target;
  }

  public SessionDeleter(SessionHolder sessionHolder, int sessionId, int kind) {
    this.kind = kind;
    this.target = sessionHolder;
    this.sessionId = sessionId;
  }

  @Override
  public Object get() {
    switch (this.kind) {
      case 0: {
        SessionHolder sessionHolder = (SessionHolder) this.target;
        int id = this.sessionId;
        PackSession session = sessionHolder.getSession(id);
        // A non-terminal session raises ErrorCodeException carrying its id as the code; for
        // example, session 3 gives "Could not safely delete session 3 ..." with code 3. Nothing is
        // removed in that case.
        if (!com.google.android.play.core.assetpacks.g.f(session.packState.status)) {
          throw new ErrorCodeException(String.format("Could not safely delete session %d because it is not in a terminal state.", new Object[]{Integer.valueOf(id)}), id);
        }
        com.google.android.play.core.assetpacks.b storage = sessionHolder.storage;
        PackState packState = session.packState;
        // The session's pack name, pack version and app version are passed to storage.c first.
        // With status 5 or 6, the file that storage.n returns for the same values is then passed
        // to b.j, if it exists.
        storage.c(packState.packName, session.packVersion, packState.appVersion);
        packState = session.packState;
        int status = packState.status;
        if (status == 5 || status == 6) {
          storage = sessionHolder.storage;
          String packName = packState.packName;
          int packVersion = session.packVersion;
          long appVersion = packState.appVersion;
          if (storage.n(packName, packVersion, appVersion).exists()) {
            com.google.android.play.core.assetpacks.b.j(storage.n(packName, packVersion, appVersion));
          }
        }
        return null;
      }
      default:
        ((SessionHolder) this.target).getSession(this.sessionId).packState.status = 5;
        return null;
    }
  }
}
