package app.core;

/**
 * A callback of a Google Play services client: started, then given its listener.
 */
public abstract class GmsClientCallback<T> {
    public final com.google.android.gms.common.internal.a client;
    public T listener;

    public GmsClientCallback(com.google.android.gms.common.internal.a client, T listener) {
        this.client = client;
        this.listener = listener;
    }

    public abstract void onStart();

    public abstract void onResult(T listener);
}
