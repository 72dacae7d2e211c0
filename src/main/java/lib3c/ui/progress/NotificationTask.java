/*
 * Builds the progress notification for a lib3c_progress_service on a background-priority
 * BackgroundTask, then hands it to the service. doInBackground takes a ProgressItem and the item
 * count. It sets icon, title, percent progress and a tap intent that opens lib3c_ui_progress with
 * the item's data. From Android O onward it also creates or updates the "progress" channel. The
 * built notification is kept in a field that onPostExecute passes to startForeground under id 4,
 * so onPostExecute relies on doInBackground having run first.
 */
package lib3c.ui.progress;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.core.Prefs;
import app.core.BackgroundTask;
import app.core.FormatUtils;
import app.core.StringUtils2;
import app.core.ViewUtils;

import ccc71.cpu.huawei.R;

public class NotificationTask extends BackgroundTask {
    /**
     * Null until doInBackground finishes; onPostExecute reads it from here.
     */
    public Notification notification;
    public final lib3c_progress_service service;

    public NotificationTask(lib3c_progress_service service) {
        super(Process.THREAD_PRIORITY_BACKGROUND);
        this.service = service;
    }

    @Override
    public Object doInBackground(Object[] args) {
        // args must be {ProgressItem, Integer}; any other shape throws ClassCastException, and a
        // null count fails on unboxing.
        lib3c_progress_service.ProgressItem pi = (lib3c_progress_service.ProgressItem) args[0];
        int count = (int) args[1];
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext());
        // Lollipop and later resolve a regular icon; older releases use a legacy icon only when
        // that preference is set, and otherwise use the raw resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(ViewUtils.resolveIcon(service.getApplicationContext(), pi.icon, false));
        } else if (Prefs.hasLegacyIcons()) {
            builder.setSmallIcon(ViewUtils.resolveLegacyIcon(service.getApplicationContext(), pi.icon));
        } else {
            builder.setSmallIcon(pi.icon);
        }
        builder.setContentTitle(pi.title);
        builder.setTicker(pi.title);
        builder.setWhen(pi.time.getTime());
        builder.setOngoing(true);
        // The badge number appears only for several queued items: a count of 3 shows 3, while a
        // count of 1 shows nothing.
        if (count > 1) {
            builder.setNumber(count);
        }
        builder.setOnlyAlertOnce(true);
        // Max is fixed at 100, so pi.progress is treated as a percentage, matching the percent
        // text set below.
        builder.setProgress(100, pi.progress, false);

        Intent notificationIntent = new Intent(service.getApplicationContext(), lib3c_ui_progress.class);
        // The item's hashCode is its id everywhere: stopProgress matches on it, and the service's
        // messages carry it in arg1.
        notificationIntent.putExtra("ccc71.background.activity_id", pi.hashCode());
        notificationIntent.setAction("background");
        notificationIntent.putExtra("ccc71.progress.cancellable", pi.cancellable);
        notificationIntent.putExtra("ccc71.progress.icon", pi.icon);
        notificationIntent.putExtra(Intent.EXTRA_TITLE, pi.title);
        notificationIntent.putExtra("ccc71.progress.msg", pi.message);
        notificationIntent.putExtra("ccc71.progress.ui", service instanceof lib3c_ui_progress_service);
        notificationIntent.putExtra("ccc71.progress.indeterminate", pi.indeterminate);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every progress notification uses request code 1, so FLAG_UPDATE_CURRENT replaces the
        // extras of one shared PendingIntent with this item's values.
        PendingIntent contentIntent = PendingIntent.getActivity(service.getApplicationContext(),
                1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        builder.setContentText(FormatUtils.formatPercent(pi.progress));

        Context context = service.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                android.app.NotificationChannel channel = nm.getNotificationChannel("progress");
                // A missing channel is created at default importance; an existing one is fetched
                // and only its name and description are refreshed before being submitted again.
                if (channel == null) {
                    channel = new android.app.NotificationChannel(
                            "progress",
                            context.getString(R.string.notification_channel_progress_title),
                            android.app.NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(context.getString(R.string.notification_channel_progress));
                } else {
                    channel.setName(context.getString(R.string.notification_channel_progress_title));
                    channel.setDescription(context.getString(R.string.notification_channel_progress));
                }
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                nm.createNotificationChannel(channel);
            }
            builder.setChannelId("progress");
            builder.setGroup("progress");
        }
        Notification notification = builder.build();
        this.notification = notification;
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (StringUtils2.isApiAtLeast(Build.VERSION_CODES.N)) {
            // On N and later the current foreground notification is detached first, then
            // startForeground posts the new one under the same id 4.
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH);
        }
        service.startForeground(4, notification);
    }
}
