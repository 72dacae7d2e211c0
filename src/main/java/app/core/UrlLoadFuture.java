package app.core;

/**
 * The coming content of a URL load; null when the load failed.
 */
public final class UrlLoadFuture {
    public final CompletedTask<Object> task = new CompletedTask<>();

    public void zza(Object content) {
        task.setResult(content);
    }
}
