package app.core;

/**
 * The pending result of a call to a bound service: its task fails with the first error reported.
 */
public class ResultCallback2<T> {
    public final CompletedTask<T> task = new CompletedTask<>();

    public void onError(Exception error) {
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
        }
        task.setException(error);
    }
}
