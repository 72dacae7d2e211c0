/*
 * Wraps a remote IBinder and its interface descriptor so subclasses can send one-way calls.
 * newParcel returns a pooled Parcel that already begins with the descriptor token. The subclass
 * writes its arguments into it and hands it to transactAndRecycle, which sends it with no reply
 * parcel.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base for client-side binder proxies that send one-way transactions. */
public class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor) {
        this.binder = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel newParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    public final void transactAndRecycle(int transactionCode, Parcel parcel) throws RemoteException {
        try {
            binder.transact(transactionCode, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws, so
            // callers must not touch it afterwards.
            parcel.recycle();
        }
    }
}
