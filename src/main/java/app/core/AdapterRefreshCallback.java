/*
 * Reloads the favorites names and paths from a fresh FavoritesDatabase into the holder's items
 * whenever the state changes, ignoring the boolean, then has the adapter redraw.
 */
package app.core;

/**
 * Adapter notification registration
 */
@SuppressWarnings("WeakerAccess")
public class AdapterRefreshCallback extends BooleanCallbackBase {
    public final ActivityHolder adapter;

    public AdapterRefreshCallback(ActivityHolder adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onStateChanged(boolean value) {
        FavoritesDatabase db = new FavoritesDatabase(adapter.context);
        adapter.items.names = db.getNames();
        adapter.items.paths = db.getPaths();

        adapter.notifyDataSetChanged();
    }
}
