package lib3c.features.resources;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.core.BackgroundTask;
import app.core.DebugLog;
import app.core.GraphHistoryStore;
import app.core.GraphRenderer;
import app.core.InfoLog;
import app.core.IntPair;
import app.core.NotificationDataDao;

import ccc71.cpu.huawei.R;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lib3c.features.resources.data.icons_notification_data;

/**
 * Create a permanent notification displaying an image that changes.
 * This sort of notification will have a custom layout that is changed at a certain rate.
 */
public abstract class feature_icons_notification extends BroadcastReceiver {
    /**
     * The matching notification manager.
     */
    public static NotificationManager notificationManager;

    /**
     * The last time we updated the image for a given notification.
     * So that we can compute the rate of update.
     */
    public static final HashMap<String, Long> lastUpdates = new HashMap<>();

    /**
     * The current rendered bitmap
     */
    public Bitmap bitmap = null;

    /**
     * The previous rendered bitmap, recycled once the new notification is posted
     */
    public Bitmap previousBitmap = null;

    /**
     * The icon icons_notification_data for the current feature
     */
    public icons_notification_data config;

    /**
     * To keep new samples history
     */
    public int minValue = Integer.MAX_VALUE;
    public int maxValue = Integer.MIN_VALUE;
    public ArrayList<IntPair> samples = new ArrayList<>();
    public boolean alert2Active = false;
    public boolean alert1Active = false;
    public long time = System.currentTimeMillis();
    public Intent intent = null;

    /**
     * The feature's current sample (its second value for dual graphs), which prepareData reads
     * from the received intent
     */
    public final IntPair current = new IntPair();


    /**
     * Get feature title for a given feature
     *
     * @param context for resource access
     * @return the notification title
     */
    public final String getFeatureTitle(Context context) {
        // Find package name
        String name = this.getClass().getPackage().getName();
        // Keep only the last package segment
        name = name.substring(name.lastIndexOf('.') + 1);
        // Build resource name
        name = "title_" + name;

        // Got resource id ?
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Strip trailing "_" segments until a string resource exists. For example,
        // "title_cpu_freq" tries "title_cpu" and then "title".
        while (id == 0) {
            // Remove one layer
            int pos = name.lastIndexOf('_');
            // No more : exit with app name
            if (pos == -1) {
                // With no "_" left, id stays 0 and the app name is used.
                break;
            }
            // Remove everything after that
            name = name.substring(0, pos);
            // Got new id?
            id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        }

        Log.w("3c.icons", "Got text for " + name + " = " + id);

        // Got a valid result?
        if (id != 0) return context.getString(id);

        // Default = context app name
        return context.getString(R.string.app_name);
    }

    /**
     * Prepare a notification alert, usually for a trigger level
     *
     * @param context   for application communication
     * @param task      the task used to publish the alert message
     * @param sound     null to use vibration or sound URI to use
     */
    @SuppressLint("MissingPermission")
    public final void alert(Context context, BackgroundTask task, int sample_value, int level_value, String sound) {
        // Publish the alert message
        task.publishProgress(new String[]{context.getString(R.string.text_threshold, getFeatureTitle(context), formatValue(context, sample_value), formatValue(context, level_value))});

        // A sound URI replaces vibration; the two are never used together.
        if (sound != null) {
            // Use specified sound
            RingtoneManager.getRingtone(context, Uri.parse(sound)).play();
        } else {
            // Vibrate twice for 200ms
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Wait 0 ms, vibrate 200, pause 200, vibrate 200. A repeat index of -1 plays the
                // pattern once.
                vibrator.vibrate(new long[]{0, 200, 200, 200}, -1);
            }
        }
    }

    /**
     * Prepare the data before each new render.
     *
     * @param context       for application communication
     * @param intent        the received intent
     * @param icon_data     the notification icon icons_notification_data
     * @param background    the intent's "recording" flag
     */
    public abstract void prepareData(Context context, Intent intent, icons_notification_data icon_data, boolean background);

    /**
     * Compute the level for a given sample
     *
     * @param context for application resources access
     * @param sample  the sample value
     * @param min     to use min value
     * @return the level
     */
    public abstract int computeLevel(Context context, int sample, boolean min);

    /**
     * Get a count of samples
     *
     * @param context to access preferences
     * @return the number of samples
     */
    public abstract int getSampleCount(Context context);

    /**
     * Get the value string to use to display a sample
     *
     * @param context to access preferences
     * @return the formated value
     */
    public abstract String formatValue(Context context, int value);

    /**
     * Get the icon state to show now, the level of the current sample
     *
     * @param context for application resources access
     * @return the state given to getIconResource
     */
    public abstract int getIconState(Context context);

    /**
     * Get the icon resource showing a given state
     *
     * @param context for application resources access
     * @param state   the icon state, from getIconState
     * @param light   true for a light background
     * @return the drawable resource id
     */
    public abstract int getIconResource(Context context, int state, boolean light);

    /**
     * This is the main method of this class:
     * - it gets the feature name
     * - it reads its preferences
     * - it creates or removes the notification
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Install split if needed
        SplitCompat.install(context);

        // Restore notification icons_notification_data from DB if needed
        if (intent != null && config == null) {
            // config is loaded only once per receiver instance. Later intents reuse it even if
            // their "feature" extra differs.
            final String feature = intent.getStringExtra("feature");
            if (feature != null) {
                final NotificationDataDao notificationDatabase = new NotificationDataDao(context);
                config = notificationDatabase.getNotificationData(feature);
                // Close the DAO right after the single read.
                notificationDatabase.close();
            }
        }
        // Without configuration, nothing is posted or cancelled.
        if (config == null) {
            Log.e("3c.icons", "feature - Cannot process without notification configuration");
            return;
        }
        Log.w("3c.icons", config.feature + " - Received intent on " + this.getClass().getName());

        // Start in the background
        new BackgroundTask(context) {
            @Override
            public Object doInBackground(Object[] objects) {
                // Get notification data
                String title = intent.getStringExtra("title");
                boolean background = intent.getBooleanExtra("recording", false);
                String intent_uri = intent.getStringExtra("intent");
                String text = intent.getStringExtra("text");
                // rate is in seconds; it is multiplied by 1000 below to compare with milliseconds.
                int rate = intent.getIntExtra("rate", 10000);

                // Decode the open command
                if (intent_uri != null) {
                    try {
                        Intent opener = Intent.parseUri(intent_uri, 0);
                        // Drop the selector and all URI-grant flags, so the PendingIntent built
                        // from this intent targets only the parsed intent and carries no URI
                        // permission grants.
                        opener.setSelector(null);
                        opener.setFlags(opener.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        feature_icons_notification.this.intent = opener;
                    } catch (Exception e) {
                        // On a parse failure, this.intent keeps its previous value, which may be
                        // null, and the content intent below is built from it.
                        Log.w("3c.icons", "at_notification - " + "Failed to retrieve intent opener " + e.getMessage());
                    }
                }

                // Hide notification if needed
                if (title == null) {
                    // A null title means the notification must be removed. The id is
                    // feature.hashCode(), the same id used by notify below.
                    if (notificationManager == null)
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null)
                        notificationManager.cancel(config.feature.hashCode());

                    // Stop the foreground service only when it was holding a notification. It is
                    // cleared before stopping.
                    if (service.notification != null) {
                        // Hide service if no more notification
                        service.notification = null;

                        Context applicationContext = context.getApplicationContext();
                        applicationContext.stopService(new Intent(applicationContext, service.class));
                    }
                } else {
                    prepareData(context, intent, config, background);

                    int current_sample_value = current.first;
                    DebugLog.log(new StringBuilder().append(config.feature).append(" - current value ").append(current_sample_value).append(" / "), 0, "3c.icons");

                    // Check min/max level
                    if (config.trigger2 != 0 && config.trigger2 < current_sample_value) {
                        // Alert only on the transition into the active state, not on every tick.
                        // From Android O on, the alert comes from the high-importance channel
                        // selected below.
                        if (!alert2Active) {
                            alert2Active = true;
                            // Alert directly where notification channels are not available
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                alert(context, this, current_sample_value, config.trigger2, config.sound2);
                            }
                        }
                    } else {
                        // Level 2 takes precedence. Level 1 is evaluated only when level 2 is not
                        // triggered.
                        alert2Active = false;
                        if (config.trigger1 != 0 && config.trigger1 < current_sample_value) {
                            if (!alert1Active) {
                                alert1Active = true;
                                // Alert directly where notification channels are not available
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    alert(context, this, current_sample_value, config.trigger1, config.sound1);
                                }
                            }
                        } else {
                            alert1Active = false;
                        }
                    }

                    if (notificationManager == null)
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Build the notification
                    NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setOnlyAlertOnce(true)
                            .setPriority(config.hide ? NotificationCompat.PRIORITY_MIN : NotificationCompat.PRIORITY_DEFAULT)
                            .setSmallIcon(getIconResource(context, getIconState(context), false))
                            .setContentText(text)
                            .setContentTitle(getFeatureTitle(context) + (title.isEmpty() ? "" : " - " + title))
                            .setSortKey(config.feature)
                            .setWhen(time)
                            .setShowWhen(false)
                            .setGroup(config.feature)
                            .setContentIntent(feature_icons_notification.this.intent == null ? null : PendingIntent.getActivity(context, 1, feature_icons_notification.this.intent, PendingIntent.FLAG_UPDATE_CURRENT));

                    if (config.custom) {
                        Long lastUpdate = lastUpdates.get(config.feature);
                        // A missing entry means this feature has not rendered yet in this process.
                        // lastUpdates is static, keyed by feature, and shared by all receiver
                        // instances.
                        if (lastUpdate == null) lastUpdate = (long) 0;
                        Log.w("3c.icons", config.feature + " - Using custom view - updated " + lastUpdate);

                        // Need history
                        GraphHistoryStore history = new GraphHistoryStore(context, config.feature);

                        // Load history if no samples yet
                        if (samples.size() == 0) {
                            // This is the number of samples the graph width can hold. For example,
                            // a width of 200 with 4 per stroke gives 50 samples. strokes must not
                            // be zero.
                            int max_count = config.width / config.strokes;
                            ArrayList<IntPair> temp_samples;
                            load:
                            {
                                try {
                                    Cursor cursor = history.getDatabase().query("gfx_" + history.name, null, null, null, null, null, null);
                                    if (cursor != null) {
                                        int total = cursor.getCount();
                                        temp_samples = new ArrayList<>(total);
                                        history.min = Integer.MAX_VALUE;
                                        history.max = Integer.MIN_VALUE;
                                        if (cursor.moveToFirst()) {
                                            do {
                                                IntPair sample = new IntPair();
                                                sample.first = cursor.getInt(cursor.getColumnIndex("val"));
                                                temp_samples.add(sample);
                                            } while (cursor.moveToNext());
                                        }
                                        cursor.close();

                                        // Keep only the latest samples
                                        while (temp_samples.size() > max_count) {
                                            temp_samples.remove(0);
                                        }
                                        for (IntPair sample : temp_samples) {
                                            int value = sample.first;
                                            if (value > history.max) {
                                                history.max = value;
                                            }
                                            if (value < history.min) {
                                                history.min = value;
                                            }
                                        }

                                        // Rewrite the stored history when it holds too many records
                                        if (total > max_count * 2) {
                                            try {
                                                history.clear();
                                                for (IntPair sample : temp_samples) {
                                                    history.addSample(sample.first, sample.second);
                                                }
                                            } catch (Exception e) {
                                                Log.e("3c.icons", "Error regulating graph history");
                                            }
                                        }
                                        // Leave the block with the loaded samples. The empty list
                                        // below is reached only when the query returned a null
                                        // cursor or threw.
                                        break load;
                                    }
                                } catch (Exception e) {
                                    // Unreadable history is discarded, and rendering starts from
                                    // an empty sample list.
                                    history.clear();
                                }
                                temp_samples = new ArrayList<>();
                            }
                            samples = temp_samples;
                            // If nothing was loaded, the sentinel min/max stay as they are and the
                            // correction below turns them into 0.
                            if (samples.size() != 0) {
                                minValue = history.min;
                                maxValue = history.max;
                            }
                            Log.v("3c.icons", config.feature + " - Received " + samples.size() + " records");
                        }

                        // Correct min/max
                        if (maxValue < 0 || maxValue == Integer.MIN_VALUE) maxValue = 0;
                        if (minValue > 0 || minValue == Integer.MAX_VALUE) minValue = 0;

                        InfoLog.log(new StringBuilder().append(config.feature).append(" - Using min: ").append(minValue).append(" and max: "), maxValue, "3c.icons");

                        // Clip history if needed
                        int count = (config.width / config.strokes);
                        while (samples.size() > count) samples.remove(0);

                        long now = (new Date()).getTime();

                        // Do we have new values ?
                        if (lastUpdate == 0) {
                            Log.w("3c.icons", config.feature + " - First time with " + samples.size() + " data set");
                            // On the first render, back-date lastUpdate by one full interval so
                            // the loop below appends exactly one sample.
                            lastUpdate = now - rate * 1000;
                        }

                        // Catch up on every missed interval. With a rate of 10, 35 s after
                        // lastUpdate this adds 3 samples and moves lastUpdate forward by 30000 ms,
                        // so the 5 s left over counts toward the next tick.
                        while (now - lastUpdate >= rate * 1000) {
                            IntPair sample = new IntPair();
                            sample.first = current.first;
                            sample.second = current.second;
                            samples.add(sample);
                            history.addSample(sample.first, sample.second);
                            lastUpdate += rate * 1000;
                        }
                        lastUpdates.put(config.feature, lastUpdate);

                        // Save after appending so the new samples persist for the next history
                        // load.
                        history.close();

                        // Only keep latest bitmap to avoid leaking memory
                        previousBitmap = bitmap;

                        // Render
                        Log.w("3c.icons", config.feature + " - Preparing graphic with " + samples.size() + " data set");
                        // The renderer reads the corrected range from config, so these must be set
                        // before render.
                        config.min = minValue;
                        config.max = maxValue;
                        bitmap = GraphRenderer.render(samples, config, false);

                        // Create layout to hold the image
                        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                        layout.setImageViewBitmap(R.id.image, bitmap);
                        layout.setTextViewText(androidx.room.R.id.text, text);
                        if (config.legend) {
                            // A zero minimum is left blank in the legend, while the maximum is
                            // always printed.
                            if (minValue != 0)
                                layout.setTextViewText(R.id.text_min, formatValue(context, minValue));
                            else
                                layout.setTextViewText(R.id.text_min, "");

                            layout.setTextViewText(R.id.text_max, formatValue(context, maxValue));
                            layout.setTextViewTextSize(R.id.text_max, TypedValue.COMPLEX_UNIT_DIP, 8);
                            layout.setTextViewTextSize(R.id.text_min, TypedValue.COMPLEX_UNIT_DIP, 8);
                        } else {
                            layout.setTextViewText(R.id.text_min, "");
                            layout.setTextViewText(R.id.text_max, "");
                        }

                        layout.setImageViewResource(androidx.room.R.id.icon, getIconResource(context, getIconState(context), false));
                        layout.setInt(androidx.room.R.id.icon, "setColorFilter", config.icon_color);
                        layout.setInt(R.id.image, "setBackgroundColor", config.back_color);
                        notification.setContent(layout);
                    } else {
                        Log.w("3c.icons", config.feature + " - Using standard view " + title + " - " + text);
                        notification.setContentText(text);
                    }

                    // Notification channels
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (alert1Active && !alert2Active) {
                            // Once a channel id exists, Android keeps its original importance and
                            // vibration pattern. Changing them here has no effect on installed
                            // channels unless the id changes.
                            NotificationChannel channel = new NotificationChannel("3C-Alert-0", "3C Alert Level 1", NotificationManager.IMPORTANCE_HIGH);
                            channel.setDescription("3C Alert Level 1");

                            // Enable bubbles if possible
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) channel.setAllowBubbles(true);
                            channel.setVibrationPattern(new long[]{0, 200, 200});
                            notificationManager.createNotificationChannel(channel);
                            notification.setChannelId("3C-Alert-0");
                        } else if (alert2Active) {
                            NotificationChannel channel = new NotificationChannel("3C-Alert-1", "3C Alert Level 2", NotificationManager.IMPORTANCE_HIGH);
                            channel.setDescription("3C Alert Level 2");
                            // Enable bubbles if possible
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) channel.setAllowBubbles(true);
                            channel.setVibrationPattern(new long[]{0, 200, 200, 200, 200});
                            notificationManager.createNotificationChannel(channel);
                            notification.setChannelId("3C-Alert-1");
                        } else {
                            NotificationChannel channel = new NotificationChannel("3C-Icons", "3C Icons", NotificationManager.IMPORTANCE_DEFAULT);
                            channel.setDescription("3C Notification Icons");
                            notificationManager.createNotificationChannel(channel);
                            notification.setChannelId("3C-Icons");
                        }
                    }

                    // Build notification
                    Notification built_notification = notification.build();

                    // The persistent path posts through the service even when there is no content
                    // intent. Only the manager path checks it.
                    if (config.persistent) {
                        // Persistent notification: use the persistent service to display the notification
                        Log.w("3c.icons", config.feature + " - Notifying using foreground service");
                        Notification previous = service.notification;

                        Context applicationContext = context.getApplicationContext();
                        // The service reads the static notification, so it must be assigned before
                        // startService.
                        service.notification = built_notification;
                        Intent serviceIntent = new Intent(applicationContext, service.class);

                        try {
                            // A SecurityException from starting the service is logged, and no
                            // notification is shown for this tick.
                            applicationContext.startService(serviceIntent);
                        } catch (SecurityException e) {
                            Log.w("3c.icons", "Cannot run at_service", e);
                        }
                    } else {
                        // Temporary notification: use the notification manager
                        Log.w("3c.icons", config.feature + " - Notifying using feature_icons_notification manager");

                        // Start it only if it has an intent.
                        if (built_notification.contentIntent != null) {
                            notificationManager.notify(config.feature.hashCode(), built_notification);
                        } else {
                            Log.e("3c.icons", config.feature + " - cannot launch feature_icons_notification: no intent!");
                        }
                    }

                    // Release previous bitmap
                    if (config.custom && previousBitmap != null) {
                        // Recycled after notify so the bitmap still referenced by the posted
                        // notification is the new one.
                        previousBitmap.recycle();
                        previousBitmap = null;
                    }
                }

                return null;
            }
        }.execute(new Void[0]);
    }
}
