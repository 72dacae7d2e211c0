// Stand-in for Google Play services' service-connection supervisor (named j in the app's shrunk
// build). There are no Google Play services here to bind to: a binding is recorded under its key
// but never connects (bindService answers false). Once a key's last connection is unbound, the
// record is dropped after the delay g.
package com.google.android.gms.common.internal;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import app.core.ConnectionKey;
import app.core.ConnectionManager;
import app.core.ConnectionStatus;

import java.util.HashMap;

public class j extends ConnectionManager {
    public final HashMap<ConnectionKey, ConnectionStatus> c = new HashMap<>();
    public final Handler e = new Handler(Looper.getMainLooper(), message -> {
        if (message.what != 0) {
            return false;
        }
        synchronized (c) {
            ConnectionStatus status = c.get(message.obj);
            if (status != null && status.connections.isEmpty()) {
                c.remove(message.obj);
            }
        }
        return true;
    });
    public final long g = 5000;

    @Override
    public boolean bindService(ConnectionKey key, ServiceConnection connection, String clientName) {
        synchronized (c) {
            ConnectionStatus status = c.get(key);
            if (status == null) {
                status = new ConnectionStatus();
                c.put(key, status);
            }
            status.connections.put(connection, connection);
            return false;
        }
    }
}
