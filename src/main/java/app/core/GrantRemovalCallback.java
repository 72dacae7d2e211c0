/*
 * On a positive confirmation, removes one entry from an ActivityHolder's parallel keys and uris
 * arrays. If asked, it first releases the persisted read and write permission on that entry's URI.
 * It then notifies the adapter and constructs a DeferredAction with the removed key. A negative
 * answer does nothing.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class GrantRemovalCallback implements ConfirmDialog.PermissionCallback {
    /**
     * The Adapter.
     */
    public final ActivityHolder adapter;

    /**
     * The Position in the list.
     */
    public final int position;

    /**
     * True to also release the persisted URI permission.
     */
    public final boolean removeUri;

    public GrantRemovalCallback(ActivityHolder _adapter, int _position, boolean _removeUri) {
        adapter = _adapter;
        position = _position;
        removeUri = _removeUri;
    }

    @Override
    public final void onResult(boolean result) {
        ActivityHolder a = adapter;
        int p = position;
        boolean u = removeUri;
        if (result) {
            // Key and URI are read before the arrays are rebuilt; the key is still needed
            // afterwards for DeferredAction.
            String key = a.entries.keys[p];
            String uri = a.entries.uris[p];

            if (u) {
                Log.w("3c.ui.browse", "Removing grant for " + uri + " = " + Uri.parse(uri));
                try {
                    a.context.getContentResolver().releasePersistableUriPermission(Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Throwable e) {
                    // A failed release is only logged, and the entry is removed anyway.
                    ErrorLogger.log("Failed to remove grant for ", uri, "3c.ui.browse");
                }
            }

            int index;

            // remove the entry from both lists
            String[] newEntries = new String[a.entries.keys.length - 1];
            String[] newIds = new String[a.entries.keys.length - 1];
            // Copies every element except the one at p; for example, keys {A, B, C} with p = 1
            // become {A, C}, because indexes at or after p read from index + 1.
            for (index = 0; index < newEntries.length; index++) {
                if (index >= p) {
                    newEntries[index] = a.entries.keys[index + 1];
                    newIds[index] = a.entries.uris[index + 1];
                } else {
                    newEntries[index] = a.entries.keys[index];
                    newIds[index] = a.entries.uris[index];
                }
            }
            // Both arrays are replaced together so that keys and uris stay aligned by index.
            a.entries.keys = newEntries;
            a.entries.uris = newIds;

            // tell UI
            a.notifyDataSetChanged();

            new DeferredAction(a, key);
        }
    }
}
