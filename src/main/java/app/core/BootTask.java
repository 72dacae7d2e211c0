/*
 * Runs a BootHook as a prioritised background task for the boot service. It calls preBoot(context)
 * first, then backgroundBoot(context) off the main thread, then postBoot(context), and finally
 * stops the service.
 */
package app.core;

import android.content.Context;

import lib3c.service.boot.lib3c_boot_service;

public class BootTask extends BackgroundTask {
    public final BootHook callback;
    public final Context context;
    public final lib3c_boot_service service;

    public BootTask(lib3c_boot_service _service, int priority, BootHook _callback, Context _context) {
        super(priority);

        service = _service;
        callback = _callback;
        context = _context;
    }

    @Override
    public Object doInBackground(Object[] params) {
        callback.backgroundBoot(context);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        callback.postBoot(context);

        // The service is stopped only after postBoot, so it stays alive until every hook phase has
        // run.
        service.stopSelf();
    }

    @Override
    public void onPreExecute() {
        callback.preBoot(context);
    }
}
