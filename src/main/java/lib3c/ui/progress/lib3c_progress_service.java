/*
 * Service, both started and bound, that tracks queued ProgressItem entries in a static list shared
 * by this class and its subclasses. Bound dialogs talk to it through a Messenger whose handler
 * always acts on the first queued item. Client message 0 registers a dialog, 1 cancels the item's
 * task, and 2 dismisses the dialog back to a notification. The service sends 3 with state updates
 * and 1 to close a dialog. onStartCommand shows the first item that has no dialog as a foreground
 * notification through NotificationTask. It drops the notification when there is no such item and
 * stops itself when the list is empty. stopProgress removes an item by id and then re-runs or
 * stops the service so the notification follows the queue.
 */
package lib3c.ui.progress;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import app.core.ProgressTask;
import app.core.StringUtils2;

import java.util.ArrayList;
import java.util.Date;

import lib3c.lib3c_2;

public class lib3c_progress_service extends Service  {
    /**
     * Guarded by synchronizing on the list itself; items are identified by their hashCode.
     */
    public static final ArrayList<ProgressItem> items = new ArrayList<>();
    /**
     * Created lazily in onBind and cleared in onUnbind, so a later bind gets a new handler.
     */
    public Messenger messenger;

    public static void sendUpdate(ProgressItem pi) {
        // Items without a bound dialog get no update. A failed send is logged and otherwise
        // ignored.
        if (pi.client != null) {
            // send update message (3) to client
            Message msg =  Message.obtain(null, 3);
            msg.arg1 = pi.hashCode();
            Bundle data = new Bundle();
            data.putString(Intent.EXTRA_TITLE, pi.title);
            data.putString("ccc71.progress.msg", pi.message);
            data.putInt("ccc71.progress.icon", pi.icon);
            data.putInt("ccc71.progress.1.max", pi.primaryMax);
            data.putInt("ccc71.progress.1.progress", pi.primaryProgress);
            data.putInt("ccc71.progress.1.type", pi.primaryType);
            data.putInt("ccc71.progress.2.max", pi.secondaryMax);
            data.putInt("ccc71.progress.2.progress", pi.secondaryProgress);
            data.putInt("ccc71.progress.2.type", pi.secondaryType);
            msg.setData(data);
            try {
                pi.client.send(msg);
            } catch (RemoteException e) {
                Log.e("3c.lib", "Failed to send update message", e);
            }
        }
    }

    /**
     * id is compared with each item's hashCode. An unknown id changes nothing, and only the first
     * match is removed because the loop breaks right after.
     */
    public void stopProgress(Context context, int id) {
        synchronized (items) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                ProgressItem pi = items.get(i);
                if (pi.hashCode() != id)
                    continue;

                // Removing inside the indexed loop is safe only because the break below ends the
                // loop immediately.
                items.remove(i);
                int remaining = items.size();
                // Items shown in a dialog get a close message (1); the notification is left
                // unchanged unless the list is now empty.
                if (pi.active && pi.client != null) {
                    Log.i("3c.lib", "lib3c_progress_service - stop dialog id " + pi.hashCode() + " " + pi.title);
                    if (pi.client != null) {
                        // tell the dialog to close (1)
                        Message msg = Message.obtain(null, 1);
                        msg.arg1 = pi.hashCode();
                        try {
                            pi.client.send(msg);
                        } catch (RemoteException e) {
                            Log.e("3c.lib", "Failed to send update message", e);
                        }
                    }
                    if (remaining == 0) {
                        context.getApplicationContext()
                                .stopService(new Intent(context.getApplicationContext(), getServiceClass()));
                    }
                } else {
                    Log.i("3c.lib", "lib3c_progress_service - stop notification id " + pi.hashCode() + " " + pi.title
                            + " - remaining " + remaining);
                    if (remaining == 0) {
                        context.getApplicationContext()
                                .stopService(new Intent(context.getApplicationContext(), getServiceClass()));
                    } else {
                        // Restarting re-runs onStartCommand, so the notification moves to the next
                        // idle item. For example, removing one of three idle items leaves 2, and
                        // the next idle item is shown with count 2.
                        StringUtils2.startServiceCompat(context, new Intent(context.getApplicationContext(), getServiceClass()));
                    }
                }
                break;
            }
        }
    }

    /**
     * progress (0..100) drives the notification, while the primary and secondary values are sent
     * only to a bound dialog. active marks an item as owned by a dialog.
     */
    public static class ProgressItem {
        public ProgressTask listener;
        public Messenger client;
        public Date time;
        public boolean active;
        public String title;
        public String message;
        public boolean cancellable;
        public boolean indeterminate;
        public int icon;
        public int progress;
        public int primaryProgress;
        public int primaryMax;
        public int primaryType;
        public int secondaryProgress;
        public int secondaryMax;
        public int secondaryType;
    }

    /**
     * Runs on the main looper and keeps the application context plus the concrete service class,
     * so the start and stop intents it builds target the right subclass.
     */
    public static class ServiceHandler extends Handler {
        public Context appContext;
        public Class<?> serviceClass;

        public ServiceHandler(Context context,Class<?> clazz) {
            super(Looper.getMainLooper());
            appContext = context.getApplicationContext();
            serviceClass = clazz;
        }

        /*
         * Handle incoming messages from bound clients
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            ProgressItem pi = null;
            synchronized (items) {
                // Every client message acts on the first queued item, whichever client sent it.
                if (items.size() != 0)
                    pi = items.get(0); // always the first in-line
            }

            // With nothing queued, the sender is told to close (1), and the service is stopped if
            // the list is still empty.
            if (pi == null) {
                Log.i("3c.lib", "lib3c_progress_service - message from unbound client, cancelling");
                try {
                    Message cancel = Message.obtain(null, 1);
                    msg.replyTo.send(cancel);
                } catch (RemoteException e) {
                    Log.w("3c.lib", "lib3c_progress_service - failed to  send cancel message to unbound client", e);
                }
                if (items.size() == 0) {
                    // Stop whoever started me too!
                    appContext.getApplicationContext().stopService(new Intent(appContext.getApplicationContext(), serviceClass));
                }
                return;
            }
            switch (msg.what) {
                case 0:
                    // Register a new client
                    Log.i("3c.lib", "lib3c_progress_service - dialog opened id "+pi.hashCode()+" " + pi.title);
                    // Marking the item active hides it from onStartCommand, so the start call
                    // below moves the notification to another item or removes it.
                    pi.client = msg.replyTo;
                    pi.active = true;

                    sendUpdate(pi);

                    StringUtils2.startServiceCompat(appContext, new Intent(appContext.getApplicationContext(), serviceClass));
                    break;
                case 1:
                    // Cancel my work!
                    Log.i("3c.lib", "lib3c_progress_service - dialog cancelled id "+pi.hashCode()+" " + pi.title);
                    pi.client = null;
                    // The item stays queued and still marked active; only its client link is
                    // dropped before its task is asked to cancel.
                    pi.listener.cancel(false);
                    break;
                case 2:
                    // Remove client, but return notification
                    Log.i("3c.lib", "lib3c_progress_service - dialog dismissed id "+pi.hashCode()+" " + pi.title);
                    pi.client = null;
                    // Clearing both flags makes the item eligible again, so the start call puts it
                    // back into the notification.
                    pi.active = false;
                    StringUtils2.startServiceCompat(appContext, new Intent(appContext.getApplicationContext(), serviceClass));
                    break;
                default:
                    Log.e("3c.lib", "lib3c_progress_service - unknown message id "+pi.hashCode()+" " + pi.title);
            }
        }
    }

    /**
     * Subclasses override this so stop and restart intents address their own service class.
     */
    public Class<?> getServiceClass() {
        return lib3c_progress_service.class;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("3c.lib", "onBind(" + intent + ")");
        if (messenger == null) {
            // this.getClass() passes the runtime class, so a subclass's handler targets that
            // subclass.
            messenger = new Messenger(new ServiceHandler(this, this.getClass()));
        }
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_2.initService(this);

        ProgressItem pi = null;
        int count = 0;
        synchronized (items) {
            count = items.size();
            // An empty list removes the notification and stops the service, though the return
            // value still asks for sticky restarts.
            if (count == 0) {
                Log.d("3c.lib", "Removing notification and service, count=" + count);
                stopForeground(true);
                Intent myIntent = new Intent(getApplicationContext(), getServiceClass());
                stopService(myIntent);
                return START_STICKY;
            }

            // Picks the first item that is neither active nor bound. For example, with [A in a
            // dialog, B idle], B is shown with count 2, since count includes items held in
            // dialogs.
            for (int i = 0; i < count; i++) {
                pi = items.get(i);
                // never show an item that is shown in a dialog (active or with a bound client)
                if (!pi.active && pi.client == null)
                    break;
                else
                    pi = null;
            }
        }

        // no item to show in a notification
        if (pi == null) {
            // Close notification, but continue service
            stopForeground(true);
            // Every item is in a dialog, so no notification is shown but the service keeps
            // running.
            return START_STICKY;
        } else {
            Log.d("3c.lib", "Showing notification , count="+count+" name=" + pi.title + " progress=" + pi.progress);

            // Show or update foreground notification
            new NotificationTask(this).execute(pi, count);
        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("3c.lib", "lib3c_progress_service terminated");

        // A non-null messenger here means onUnbind has not run since the last bind.
        if (messenger != null) {
            Log.w("3c.lib","A client is still bound to the service!");
        }

        // make sure we close the hidden notification immediately
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("3c.lib", "onUnbind(" + intent + ")");
        // The service stops only when no items remain. Returning false means onRebind is not
        // called for later binds.
        messenger = null;
        synchronized (items) {
            if (items.size() == 0)
                stopSelf();
        }
        return false;
    }
}
