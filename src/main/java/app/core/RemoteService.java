package app.core;

import android.os.IInterface;

/**
 * Binder interface marker; it declares nothing beyond IInterface's asBinder.
 */
public interface RemoteService extends IInterface {
}
