/*
 * Unbinds service connections tracked per ConnectionKey: unbindService rebuilds the key from its
 * arguments, finds that key's status through the subclass j under a lock on its c field, and
 * removes the caller's connection. When none remain, it posts a delayed message instead of
 * unbinding at once. Subclasses supply bindService, and unbindService works only when the instance
 * is a j.
 */
package app.core;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.RecentlyNonNull;

abstract public class ConnectionManager {

    public static ConnectionManager instance;

    public abstract boolean bindService(ConnectionKey key, ServiceConnection connection, String clientName);

    public final void unbindService(@RecentlyNonNull String action, @RecentlyNonNull String packageName, int flags, @RecentlyNonNull ServiceConnection connection, @RecentlyNonNull String clientName, boolean flag) {
        ConnectionKey key = new ConnectionKey(action, packageName, flags, flag);
        // The cast throws ClassCastException for any subclass other than j.
        com.google.android.gms.common.internal.j supervisor = (com.google.android.gms.common.internal.j)this;
        // Every lookup, removal and emptiness check for this key happens under this one lock.
        synchronized(supervisor.c) {
            ConnectionStatus status = supervisor.c.get(key);
            String description;
            StringBuilder builder;
            // Unbinding a key that was never registered, or a connection not held in its status,
            // throws IllegalStateException rather than being ignored.
            if (status == null) {
                description = String.valueOf(key);
                builder = new StringBuilder(50 + description.length());
                builder.append("Nonexistent connection status for service config: ");
                builder.append(description);
                throw new IllegalStateException(builder.toString());
            } else if (!status.connections.containsKey(connection)) {
                description = String.valueOf(key);
                builder = new StringBuilder(76 + description.length());
                builder.append("Trying to unbind a GmsServiceConnection  that was not bound before.  config=");
                builder.append(description);
                throw new IllegalStateException(builder.toString());
            } else {
                status.connections.remove(connection);
                // Schedule the delayed unbind once the last connection is gone
                if (status.connections.isEmpty()) {
                    Handler handler = supervisor.e;
                    // The message carries the key as its object with what set to 0, and the delay
                    // is read from g.
                    Message message = handler.obtainMessage(0, key);
                    handler.sendMessageDelayed(message, supervisor.g);
                }

            }
        }
    }

    public static final Object lock = new Object();
}
