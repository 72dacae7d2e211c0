package app.core;

import android.os.IBinder;

/**
 * Told when a bound service's process dies: it lets go of the service.
 */
public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    public final ServiceConnector<?> connector;

    public ServiceDeathRecipient(ServiceConnector<?> connector) {
        this.connector = connector;
    }

    @Override
    public void binderDied() {
        new BindingReleaser(this).run();
    }
}
