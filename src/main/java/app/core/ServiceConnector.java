/*
 * Calls waiting on the service sit in pendingCallbacks, guarded by lock. finishUnbind empties that
 * set and fails each call. deathRecipient keeps a reference to this connector, so a dying service
 * can release it.
 */
package app.core;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A binding to a service, with the calls still waiting for it. Once unbound, the waiting calls
 * fail.
 */
public class ServiceConnector<T extends IInterface> {
    public final Object lock = new Object();
    public final Set<ResultCallback2<?>> pendingCallbacks = new HashSet<>();
    public final Context context;
    public final Logger logger;
    public final ServiceDeathRecipient deathRecipient = new ServiceDeathRecipient(this);
    public T service;
    public ServiceConnection connection;
    public boolean bound;

    public ServiceConnector(Context context, String tag) {
        this.context = context;
        this.logger = new Logger(tag);
    }

    public void finishUnbind() {
        ArrayList<ResultCallback2<?>> waiting;
        synchronized (lock) {
            // The set is copied and cleared under the lock, but the calls fail outside it, so no
            // callback runs while lock is held. A call added after the copy is not failed by this
            // pass.
            waiting = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (ResultCallback2<?> callback : waiting) {
            // onError skips a task that has already completed, so a call that got its answer first
            // keeps it.
            callback.onError(new RemoteException("Service is not bound"));
        }
    }
}
