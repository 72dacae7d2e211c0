/*
 * Supplies an icon for each item and hears cancellation; selection is optional.
 */
package lib3c.ui.browse;

import app.core.FileItem2;

public interface ilib3c_ui_browse_listener {
    int getIcon(FileItem2 item);

    default void onSelected(FileItem2 item) {
    }

    void onCancelled();
}
