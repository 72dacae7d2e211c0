package app.core;

public class DeferredAction extends RunnableTask {

    public final ActivityHolder host;
    public final String target;

    public DeferredAction(ActivityHolder host, String target) {
        this.host = host;
        this.target = target;
    }

    @Override
    public void run() {
        new FavoritesDatabase(host.context).removeFavorite(target);
    }
}
