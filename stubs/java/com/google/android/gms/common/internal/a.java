// Stand-in for Google Play services' service client base (named a in the app's shrunk build): its
// connection state and the service interface it holds.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public class a {
    public static final int DISCONNECTED = 1;

    public int state = DISCONNECTED;
    public IInterface service;

    /** Moves client to a connection state, with the service it then holds (null when none). */
    public static void zzi(a client, int state, IInterface service) {
        synchronized (client) {
            client.state = state;
            client.service = service;
        }
    }
}
