/*
 * Lets the user edit the notification icon settings of one feature, loaded from the database by
 * the "feature" intent extra and written back on each pause. onCreate loads that settings record,
 * creates the feature's notification provider through the registry, and fills the checkboxes, seek
 * bars and color buttons from the record; if either the record or the provider is missing, the
 * activity finishes. The listener callbacks change fields of the shared record and, for graph
 * changes, re-render a preview bitmap from the static points and swap it in through setGraphic.
 * The preview uses stored history when it holds at least 64 points, otherwise random values.
 */
package lib3c.features.resources;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.ViewUtils;
import app.core.BaseActivity;
import app.core.ColorChangeHandler;
import app.core.ColorPickerDialog;
import app.core.DatabaseManager;
import app.core.ErrorLog;
import app.core.FeatureRegistry;
import app.core.GraphRenderer;
import app.core.IntPair;
import app.core.NotificationDataDao;

import ccc71.cpu.huawei.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import lib3c.features.resources.data.icons_notification_data;

@SuppressWarnings({"unused", "EmptyMethod", "FieldCanBeLocal", "FieldAccessedSynchronizedAndUnsynchronized", "SameParameterValue"})
public class feature_icons_preferences extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    // Settings record being edited; every listener writes into it and onPause persists all of its
    // public int, boolean and String fields.
    public icons_notification_data       data;
    // Points the preview is drawn from; static, so they are shared by every instance of this
    // activity, and they may be the very list object held in data.history.
    public static ArrayList<IntPair> graphPoints = new ArrayList<>();
    // Bitmap currently shown in the preview; setGraphic is the only place that replaces and
    // recycles it.
    public static Bitmap          graphBitmap = null;
    // Display density, used to scale the stroke seek bar's maximum; copied from the display
    // metrics in onCreate.
    public static float           density     = 1.0f;

    // Shows the new bitmap (null clears the preview) on the current background color, then
    // recycles the previous one; recycling comes last so the ImageView never holds a recycled
    // bitmap.
    public final void setGraphic(Bitmap result)
    {
        Bitmap oldBitmap = graphBitmap;
        graphBitmap = result;

        ImageView graphic = this.findViewById(R.id.image_graphic);

        graphic.setImageBitmap(graphBitmap);
        graphic.setBackgroundColor(data.back_color);

        if (oldBitmap != null)
            oldBitmap.recycle();
    }

    // Notification provider of the edited feature, created by reflection in onCreate; it supplies
    // the icon and formats trigger values.
    public feature_icons_notification featureNotification;

    // Four color callbacks that differ only in the index passed to ColorChangeHandler (0 graph, 1
    // second graph, 2 back, 3 icon, matching the buttons in onClick).
    public final ColorPickerDialog.ColorCallback graphColorListener = new ColorChangeHandler(this, 0);

    public final ColorPickerDialog.ColorCallback secondColorListener = new ColorChangeHandler(this, 1);

    public final ColorPickerDialog.ColorCallback backColorListener = new ColorChangeHandler(this, 2);

    public final ColorPickerDialog.ColorCallback iconColorListener = new ColorChangeHandler(this, 3);

    /**
     * Get the tag index on any view.
     *
     * @param view the view that has the tag
     *
     * @return the tag int value in [0] of the Object[] tag
     */
    public final int getTagIndex(View view)
    {
        return (Integer) ((Object[]) view.getTag())[0];
    }

    // Expects the bar's tag to be an Object[] holding an Integer index at [0] and the TextView at
    // [1]; any other tag throws a cast or index exception.
    public final void handleTriggerSeek(SeekBar seek, int seekMaxval)
    {
        // Index 0 is the level 1 trigger, 1 the level 2 one; the text shows the chosen value.
        int index = getTagIndex(seek);
        TextView value = (TextView) ((Object[]) seek.getTag())[1];

        // Throws NullPointerException if no provider was created, rather than failing later inside
        // formatValue.
        Objects.requireNonNull(featureNotification);
        if (index == 0)
            data.trigger1 = seekMaxval;
        else
            data.trigger2 = seekMaxval;
        value.setText(featureNotification.formatValue(this, seekMaxval));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Without this extra no record is loaded, data stays null and the activity finishes
            // below.
            String feature = intent.getStringExtra("feature");
            if (feature != null) {
                DatabaseManager db = new NotificationDataDao(this);
                if (db != null) {
                    this.data = ((NotificationDataDao)db).getNotificationData(feature);
                    db.close();
                }
            }
            // An optional "title" extra replaces the app name set above.
            feature = intent.getStringExtra("title");
            if (feature != null) {
                setTitle(feature);
            }
        }

        // Nothing to edit, so leave at once; no layout has been set at this point.
        if (data == null) {
            this.finish();
            return;
        }

        // Instantiate the notification provider of the feature
        String feature = data.feature;
        Class<?> featureClass = FeatureRegistry.getFeatureClass(feature);
        feature_icons_notification notification;
        if (featureClass != null) {
            try {
                // newInstance needs a public no-argument constructor; any failure, including a
                // failed cast, is logged and treated like an unknown feature.
                notification = (feature_icons_notification) featureClass.newInstance();
                Log.w("3c.icons", "Getting notification from " + notification);
            } catch (Throwable e) {
                ErrorLog.logError("Failed to get main icon for feature ", feature, "3c.icons", e);
                notification = null;
            }
        } else {
            notification = null;
        }
        featureNotification = notification;
        if (featureNotification == null) {
            this.finish();
            return;
        }
        // The icon and the values shown are those of this feature
        featureNotification.config = data;

        setContentView(R.layout.feature_icons_preferences);

        // Set/remove checkboxes based on data state

        // Enable custom graphic
        boolean custom = data.custom;
        boolean legend = data.legend;

        CheckBox cb_enable_graphic = this.findViewById(R.id.cb_enable_graphics);
        // Each checkbox is set before its listener is attached, so restoring the saved state does
        // not fire onCheckedChanged.
        cb_enable_graphic.setChecked(custom);
        cb_enable_graphic.setOnCheckedChangeListener(this);

        // Enable legend
        CheckBox cb_enable_legend = this.findViewById(R.id.cb_enable_legend);
        cb_enable_legend.setChecked(legend);
        this.findViewById(R.id.legend).setVisibility(legend ? View.VISIBLE : View.GONE);
        cb_enable_legend.setOnCheckedChangeListener(this);
        // These calls only enable controls; when custom is off, they keep the enabled state the
        // layout gives them.
        if (custom)
            cb_enable_legend.setEnabled(true);

        // Make persistent
        CheckBox cb_make_persistent = this.findViewById(R.id.cb_make_persistent);
        cb_make_persistent.setChecked(this.data.persistent);
        cb_make_persistent.setOnCheckedChangeListener(this);

        // Hide notification bar icon
        CheckBox cb_hide_icon = this.findViewById(R.id.cb_hide_icon);
        cb_hide_icon.setChecked(this.data.hide);
        cb_hide_icon.setOnCheckedChangeListener(this);

        // Line strokes
        SeekBar sb_width = this.findViewById(R.id.sb_width);
        // Maximum grows with density: at density 2.0 it is 18, so strokes range over 1 to 19
        // because strokes = progress + 1.
        sb_width.setMax((int) (density * 9.0f));
        // Inverse of the strokes = progress + 1 mapping used by the seek bar callbacks.
        sb_width.setProgress(data.strokes - 1);
        sb_width.setOnSeekBarChangeListener(this);

        // Line color
        Button button_choose_color = this.findViewById(R.id.button_choose_color);
        button_choose_color.setOnClickListener(this);
        if (custom)
            button_choose_color.setEnabled(true);
        // Line 2 color
        Button button_choose_second_color = this.findViewById(R.id.button_choose_second_color);
        button_choose_second_color.setOnClickListener(this);
        if (custom)
            button_choose_second_color.setEnabled(true);
        // Second graph color applies only to records holding two series.
        if (data.dual)
            button_choose_second_color.setVisibility(View.VISIBLE);
        // Back color
        Button button_choose_back_color = this.findViewById(R.id.button_choose_back_color);
        button_choose_back_color.setOnClickListener(this);
        if (custom)
            button_choose_back_color.setEnabled(true);
        // Icon color
        Button button_choose_icon_color = this.findViewById(R.id.button_choose_icon_color);
        button_choose_icon_color.setOnClickListener(this);
        if (custom)
            button_choose_icon_color.setEnabled(true);

        ImageView icon = this.findViewById(R.id.icon);
        int color = data.icon_color;
        // An icon color of 0 means no tint.
        if (custom && color != 0) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            icon.clearColorFilter();
        }

        // Get icon
        icon.setImageResource(featureNotification.getIconResource(this.getApplicationContext(), featureNotification.getIconState(this.getApplicationContext()), false));

        // Preview width uses the longer screen side: a 1080 x 2340 display gives data.width 2340,
        // and that many random points are generated below.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // size
        data.width = Math.max(metrics.widthPixels, metrics.heightPixels);

        feature_icons_preferences.density = metrics.density;

        Random myRandom;
        // With fewer than 64 stored points, the preview shows random values instead of the real
        // history.
        if (data.history.size() < 64) {
            // not enough history, preview random values
            long seed = 0;
            Date date = new Date();
            // Seeded from the current time, so each opening shows a different preview.
            seed += date.getTime();
            myRandom = new Random(seed);

            for (int i=0; i<data.width; i++) {
                IntPair value = new IntPair();
                // Scaled graphs get values 0 to 99; others get signed values -50 to 49.
                if (data.scale) {
                    value.first =
                            myRandom.nextInt(100);
                    value.second =
                            myRandom.nextInt(100);
                } else {
                    value.first =
                            myRandom.nextInt(100) - 50;
                    myRandom.nextInt();
                    value.second =
                            myRandom.nextInt(100) - 50;
                }
                feature_icons_preferences.graphPoints.add(value);
            }
        } else {
            // Shares the history list itself, so the identity check graphPoints != data.history
            // passed to render is false only in this case.
            feature_icons_preferences.graphPoints = data.history;
        }

        if (custom) {
            // The last argument tells the renderer whether the points are random preview data.
            Bitmap newGraphic = GraphRenderer.render(feature_icons_preferences.graphPoints, data, feature_icons_preferences.graphPoints != data.history);
            setGraphic(newGraphic);

            // make sub-items enabled
            sb_width.setEnabled(true);
            button_choose_icon_color.setEnabled(true);
        }

        button_choose_second_color = this.findViewById(R.id.button_choose_second_color);
        // If we have dual data, show 2 colors
        if (data.dual) {
            button_choose_second_color.setVisibility(View.VISIBLE);
        }

        Objects.requireNonNull(featureNotification);
        if (custom) {
            Bitmap newGraphic = GraphRenderer.render(feature_icons_preferences.graphPoints, data, feature_icons_preferences.graphPoints != data.history);
            setGraphic(newGraphic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Result of the ringtone picker started in onClick; the request code is the button's tag
        // index.
        if (resultCode == RESULT_OK) {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // Request code 0 sets the level 1 sound; any other code sets the level 2 sound.
                if (requestCode == 0) {
                    data.sound1 = uri.toString();
                } else {
                    data.sound2 = uri.toString();
                }
            } else {
                // A null URI (silent chosen) clears the stored sound.
                if (requestCode == 0) {
                    data.sound1 = null;
                } else {
                    data.sound2 = null;
                }
            }
        } else {
            // Only cancelled or failed results reach the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        ImageView image;

        int id = buttonView.getId();

        // Each branch updates only the matching record field; the preview is redrawn only when the
        // graphics checkbox changes.
        if (id == R.id.cb_hide_icon) {
            data.hide = isChecked;
        } else if (id == R.id.cb_enable_legend) {
            data.legend = isChecked;
            findViewById(R.id.legend).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.cb_enable_graphics) {
            // Turning custom graphics on enables all dependent controls, renders the preview and
            // tints the icon; turning it off reverses each step and clears the preview through
            // setGraphic(null).
            if (isChecked) {
                this.data.custom = true;
                this.findViewById(R.id.sb_width).setEnabled(true);
                this.findViewById(R.id.cb_enable_legend).setEnabled(true);
                this.findViewById(R.id.button_choose_color).setEnabled(true);
                this.findViewById(R.id.button_choose_second_color).setEnabled(true);
                this.findViewById(R.id.button_choose_back_color).setEnabled(true);
                this.findViewById(R.id.button_choose_icon_color).setEnabled(true);

                // Update graphic
                Bitmap newGraphic = GraphRenderer.render(feature_icons_preferences.graphPoints, data, feature_icons_preferences.graphPoints != data.history);
                setGraphic(newGraphic);

                // Update icon
                image = this.findViewById(R.id.icon);
                int color = this.data.icon_color;
                if (color != 0) {
                    image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else {
                    image.clearColorFilter();
                }
            } else {
                this.data.custom = false;
                this.findViewById(R.id.sb_width).setEnabled(false);
                this.findViewById(R.id.cb_enable_legend).setEnabled(false);
                this.findViewById(R.id.button_choose_color).setEnabled(false);
                this.findViewById(R.id.button_choose_second_color).setEnabled(false);
                this.findViewById(R.id.button_choose_back_color).setEnabled(false);
                this.findViewById(R.id.button_choose_icon_color).setEnabled(false);

                // update graphic
                setGraphic(null);

                // update icon
                image = this.findViewById(R.id.icon);
                image.clearColorFilter();
            }

            // Stores the final checkbox state whichever branch ran.
            this.data.custom = isChecked;
        } else if (id == R.id.cb_make_persistent) {
            this.data.persistent = isChecked;
        }
    }

    @Override
    public void onClick(View v)
    {
        int color = 0;
        int defColor = 0;

        int id = v.getId();
        // The sound button's tag index (0 or 1) selects the alert level for both the channel and
        // the ringtone paths.
        if (id == R.id.button_sound) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    // From Android O, sound and vibration belong to notification channels, so both
                    // alert channels are created before the user is sent to the system settings of
                    // one of them.
                    NotificationChannel channel = new NotificationChannel("3C-Alert-0", "3C Alert Level 1", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("3C Alert Level 1");
                    long[] vibration = new long[]{0, 200, 200};
                    channel.setVibrationPattern(vibration);
                    manager.createNotificationChannel(channel);
                    channel = new NotificationChannel("3C-Alert-1", "3C Alert Level 2", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("3C Alert Level 2");
                    vibration = new long[]{0, 200, 200, 200, 200};
                    channel.setVibrationPattern(vibration);
                    manager.createNotificationChannel(channel);
                }

                Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, this.getPackageName());
                // Channel id ends in the tag index, so index 0 opens the level 1 channel and index
                // 1 the level 2 one.
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "3C-Alert-" + getTagIndex(v));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this.getApplicationContext(), "Not available !?", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Before Android O, a ringtone picker starts with the current sound preselected;
                // the answer comes back in onActivityResult.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Pick a sound to play when alarm triggers");
                String sound = getTagIndex(v) == 0 ? data.sound1 : data.sound2;
                if (sound != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sound));
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                }
                startActivityForResult(intent, getTagIndex(v));
            }
        } else {
            ColorPickerDialog.ColorCallback listener = null;
            // Picks the callback, the current color and the reset color for the pressed button;
            // the two graph colors have fixed reset values.
            if (id == R.id.button_choose_color) {
                listener = graphColorListener;
                color = this.data.graph_color;
                defColor = -13376075;
            } else if (id == R.id.button_choose_second_color) {
                listener = secondColorListener;
                color = this.data.graph_color2;
                defColor = -1710797;
            } else {
                // Icon and back colors keep a reset color of 0; the icon treats 0 as no tint.
                if (id == R.id.button_choose_icon_color) {
                    listener = iconColorListener;
                    color = this.data.icon_color;
                } else if (id == R.id.button_choose_back_color) {
                    listener = backColorListener;
                    color = this.data.back_color;
                }
            }

            // Ids matching none of the branches leave listener null and open no dialog.
            if (listener != null) {
                ColorPickerDialog dialog = new ColorPickerDialog(this, listener, color);
                dialog.show();
                // Reset color is set after show, once the dialog has been displayed.
                dialog.setMiddleColor(R.string.button_reset, defColor);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @SuppressLint("InlinedApi")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Help item opens the help page in a browser; other items go to the base activity.
        if (item.getItemId() == R.id.menu_help) {
            ViewUtils.openUrl(getApplicationContext(), "http://www.help-site.example/android/?q=node/2635#main-content-area");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        // Replace the stored settings of this feature with the current ones
        DatabaseManager db = new NotificationDataDao(this);
        // Rebuilds a full row from the record's public fields instead of updating single columns,
        // so column names must equal field names.
        icons_notification_data saved = this.data;
        try {
            ContentValues values = new ContentValues();
            // Fields of other types, such as lists or longs, are skipped and not saved.
            for (Field field : saved.getClass().getFields()) {
                // id is left out so the database assigns a new one on insert.
                if (!field.getName().equals("id")) {
                    if (field.getType() == int.class) {
                        values.put(field.getName(), Integer.valueOf(field.getInt(saved)));
                    } else if (field.getType() == boolean.class) {
                        // Booleans are stored as 1 or 0.
                        values.put(field.getName(), Integer.valueOf(field.getBoolean(saved) ? 1 : 0));
                    } else if (field.getType() == String.class) {
                        values.put(field.getName(), (String) field.get(saved));
                    }
                }
            }
            String feature = saved.feature;
            try {
                // Old rows of this feature are removed first, so one row per feature remains; a
                // failed delete still goes on to the insert.
                db.getDatabase().delete("notification_data", "feature = ?", new String[]{feature});
            } catch (Exception e) {
                // nothing to remove, insert anyway
            }
            // insert returns -1 on failure, in which case the record keeps its old id.
            long insert = db.getDatabase().insert("notification_data", null, values);
            if (insert != -1L) {
                saved.id = insert;
            }
        } catch (Exception e) {
            // settings are not saved
        }
        // Closed even when building or writing the values throws.
        db.close();

        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The trigger label follows the thumb live; the value is stored into the record only when
        // tracking stops.
        if (seekBar.getId() == R.id.sb_trigger) {
            getTagIndex(seekBar);
            TextView value = (TextView) ((Object[]) seekBar.getTag())[1];

            Objects.requireNonNull(featureNotification);
            value.setText(featureNotification.formatValue(this, progress));
        } else {
            // Stroke width is applied and the preview redrawn on each progress step.
            this.data.strokes = seekBar.getProgress() + 1;
            Bitmap newGraphic = GraphRenderer.render(feature_icons_preferences.graphPoints, data, feature_icons_preferences.graphPoints != data.history);
            setGraphic(newGraphic);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Trigger bars store their value through handleTriggerSeek; the stroke bar repeats its
        // update so the final position is applied.
        if (seekBar.getId() == R.id.sb_trigger) {
            handleTriggerSeek(seekBar, seekBar.getProgress());
        } else {
            this.data.strokes = seekBar.getProgress() + 1;
            Bitmap newGraphic = GraphRenderer.render(feature_icons_preferences.graphPoints, data, feature_icons_preferences.graphPoints != data.history);
            setGraphic(newGraphic);
        }
    }
}
