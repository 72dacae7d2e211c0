/*
 * Performs one of two teardown steps on a ServiceConnector when executed, with the step chosen by
 * the constructor used.
 */
package app.core;

public final class BindingReleaser extends SafeRunnable {
    public final Object owner;
    // 0 releases a service binding, 1 unlinks a death recipient
    public final int kind;

    public BindingReleaser (ServiceConnector binder) {
        this.kind = 0;
        this.owner = binder;
    }

    public BindingReleaser (ServiceDeathRecipient connector) {
        this.kind = 1;
        this.owner = connector;
    }

    @Override
    public final void execute () {
        switch (this.kind) {
            case 0: {
                ServiceConnector fetcher = (ServiceConnector) this.owner;
                // With no service there is nothing to unbind, but finishUnbind below still runs in
                // both cases.
                if (fetcher.service != null) {
                    fetcher.logger.d("Unbind from service.");
                    ((ServiceConnector)this.owner).context.unbindService(((ServiceConnector)this.owner).connection);
                    // Clears bound, service and connection so the connector no longer refers to
                    // the released binding.
                    ServiceConnector binder = (ServiceConnector)this.owner;
                    binder.bound = false;
                    binder.service = null;
                    binder.connection = null;
                }

                ((ServiceConnector)this.owner).finishUnbind();
                break;
            }
            default: {
                ServiceConnector binder = ((ServiceDeathRecipient)this.owner).connector;
                binder.logger.d("unlinkToDeath");
                // Unlinking reads connector.service, so it must come before service is set to null
                // below; a null service here would throw.
                binder.service.asBinder().unlinkToDeath(binder.deathRecipient, 0);
                ((ServiceDeathRecipient)this.owner).connector.service = null;
                ((ServiceDeathRecipient)this.owner).connector.bound = false;
                break;
            }
        }

    }
}
