/*
 * Refreshes the notification service state in a background task, passing the activity of the
 * fragment given at construction as the context.
 */
package app.core;

import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.notifications.lib3c_notification_service;

public class NotificationServiceTask extends BackgroundTask3 {

    public final lib3c_notification_fragment fragment;

    public NotificationServiceTask(lib3c_notification_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void runInBackground() {
        lib3c_notification_service.refreshServiceState(fragment.getActivity());
    }
}
