/*
 * Refreshes widget and overlay state when a context update arrives. A background task reloads the
 * widget list and updates the overlay, then notifications are refreshed, and the home-screen
 * widgets too when any widgets exist.
 */
package lib3c.ui;

import android.content.Context;
import android.util.Log;

import app.core.BackgroundTask2;
import app.core.ContextUpdateListener;
import app.core.NotificationTimer;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.widgets.lib3c_widget_base;

public class lib3c_updated implements ContextUpdateListener {
    @Override
    public void onUpdate(final Context context) {
        Log.d("3c.app.cpu","onUpdate running");

        // run updates
        new BackgroundTask2(10) {
            // This field is set in doInBackground and read in onPostExecute, and carries the
            // widget count check from the first step to the second.
            public boolean hasWidgets;

            @Override
            public Object doInBackground(Object[] params) {
                // Update widget data
                lib3c_widget_base.loadWidgets(context);
                this.hasWidgets = lib3c_widget_base.widgets.size() != 0;
                Log.d("3c.app.cpu","Update widgets " + this.hasWidgets);
                new lib3c_overlay_widget_receiver().updateOverlay(context);
                return null;
            }
            
            // This runs after doInBackground finishes, so hasWidgets is already set.
            @Override
            public void onPostExecute(Object params) {
                // refresh notifications
                NotificationTimer.refresh(context);

                // Refresh widgets in main screen
                if (this.hasWidgets)
                    lib3c_widget_base.updateWidgets(context, null, false, false, false);
            }
        }.execute(new Void[0]);
    }
}
