/*
 * Holds fields only: the context, a b instance, a PackManager, an ExtractionNotifier, a Logger
 * tagged AssetPackExtractionService and the system NotificationManager.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.VisibleForTesting;

public final class ExtractionServiceBase extends ExtractionServiceStub {
    public final Logger log = new Logger("AssetPackExtractionService");
    public final Context context;
    public final PackManager extractionConfig;

    @VisibleForTesting
    public final NotificationManager notificationManager;

    public final com.google.android.play.core.assetpacks.b assetPackManager;
    public final ExtractionNotifier notifier;

    public ExtractionServiceBase(Context context, com.google.android.play.core.assetpacks.b assetPackManager, PackManager extractionConfig, ExtractionNotifier notifier) {
        this.context = context;
        this.assetPackManager = assetPackManager;
        this.extractionConfig = extractionConfig;
        this.notifier = notifier;
        // Looked up once in the constructor through the "notification" system service, so the
        // given context must already be usable here.
        notificationManager = (NotificationManager) context.getSystemService("notification");
    }
}
