/*
 * Removes the target string's entry from the favorites database, using the host holder's context,
 * when the task's runInBackground step runs.
 */
package app.core;

public class DeferredAction extends BackgroundTask3 {

    public final ActivityHolder host;
    public final String target;

    public DeferredAction(ActivityHolder host, String target) {
        this.host = host;
        this.target = target;
    }

    @Override
    public void runInBackground() {
        new FavoritesDatabase(host.context).removeFavorite(target);
    }
}
