package app.core;

import android.content.ServiceConnection;

import java.util.HashMap;

/**
 * The connections bound under one service key.
 */
public final class ConnectionStatus {
    public final HashMap<ServiceConnection, ServiceConnection> connections = new HashMap<>();
}
