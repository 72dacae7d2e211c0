package app.core;

import android.content.Context;

/**
 * The sd_links table of the files database: folders bound onto SD-card paths.
 */
public class SdLinksDatabase extends DatabaseManager {
    public SdLinksDatabase(Context context) {
        super(context, new DatabaseSpec(10));
    }
}
