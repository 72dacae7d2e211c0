package app.core;

import java.util.List;

/**
 * The task of a report to the asset-pack service, which answers with the names of the packs it
 * knows. Listeners added to its queue hear of the outcome once notifyListeners runs after it ends.
 */
public final class ReportResult extends CompletedTask<List<String>> {
    public void notifyListeners() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.dispatch(this);
    }
}
