package app.core;

import android.os.Binder;

/**
 * The binder side of the asset-pack extraction service, which the Play Store calls.
 */
public abstract class ExtractionServiceStub extends Binder {
}
