/*
 * Base fragment that shows an on-boot toggle in the options menu and draws the current state as
 * text on its icon. Subclasses supply readBootState and applyBootState. The state is read by a
 * background task whenever the view is set, updated or first shown, and the menu is then
 * invalidated so onCreateOptionsMenu redraws the icon. Selecting the item cycles off, on and, when
 * available, init.d, applies the new state in the background and reports the outcome.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.util.Locale;

import lib3c.lib3c_app;

abstract public class OnBootFragment extends BaseFragment  {
    /**
     * Current state: 0 off, 1 on, 2 init.d; -1 until the first read.
     */
    public int bootState = -1;
    /**
     * Set when readBootState returned a negative value; the menu then offers an update, and a tap
     * reapplies the same state.
     */
    public boolean reverseBoot;
    /**
     * Label text size, computed once in onCreateOptionsMenu; 0 means it has not been computed yet.
     */
    public float textScale = 0.0f;
    public boolean menuEnabled = true;
    private static final int STATE_ON = 1;
    private static final int STATE_INITD = 2;
    public static final int STATE_OFF = 0;
    /**
     * Set by the check started in onCreate; while false, only off and on are cycled.
     */
    public boolean hasThreeStates = false;
    /**
     * Last drawn icon bitmap, kept so it can be recycled when the next one replaces it.
     */
    public Bitmap iconBitmap;
    /**
     * Accent color read once in onCreate and used to tint the icon and label in the on and init.d
     * states.
     */
    public int mode;

    /**
     * Returns the state to show; a negative value stands for state -rc with pending changes.
     */
    abstract public int readBootState();

    /**
     * Example: readBootState returns -2, giving bootState 2 and reverseBoot true; a return of 1
     * gives bootState 1 and reverseBoot false.
     */
    public static void refreshBootState(OnBootFragment self) {
        int rc = self.readBootState();
        self.bootState = rc;
        // A negative state means the applied on-boot settings need an update
        if (rc < 0) {
            self.reverseBoot = true;
            self.bootState = -rc;
        }
        else {
            self.reverseBoot = false;
        }
    }

    /**
     * Refreshes the state in a background task, then rebuilds the menu only if the activity is
     * still there and on-boot is allowed. The task is put in runningTasks after execute and
     * removes itself once its background work ends.
     */
    private void startBootStateTask() {
        BackgroundTask2<Void,Void,Void> reload = new BackgroundTask2<Void,Void,Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                refreshBootState(OnBootFragment.this);
                runningTasks.remove(this);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (!isActivityGone() && lib3c_app.onBootAllowed) {
                    // Refresh icon if needed
                    invalidateMenu();
                }
            }
        };

        reload.execute();
        runningTasks.put(reload, new Exception());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read only here, so later changes to the preference are not seen by this fragment
        // instance.
        mode = Prefs.getAccentColor();

        setHasOptionsMenu(true);

        // Check whether the third (init.d) state is available
        BooleanCallbackBase callback = new BooleanCallbackBase() {
            @Override
            public void onStateChanged(boolean enable) {
                hasThreeStates = enable;
            }
        };
        // If a profile was already applied, its loaded flag answers at once; otherwise
        // FileCheckTask reports through the same callback.
        if (ProfileApplier.profileApplied) {
            callback.onStateChanged(ProfileApplier.profileLoaded);
        }
        else {
            new FileCheckTask(callback).start(new Void[0]);
        }
    }

    /**
     * Applies the requested state and returns the state actually in effect; onOptionsItemSelected
     * treats any mismatch as a failure.
     */
    public abstract int applyBootState(int selectedState);

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // With on-boot disallowed or the menu disabled nothing is inflated, and the superclass
        // menu is not added either.
        if (lib3c_app.onBootAllowed && menuEnabled) {
            inflater.inflate(R.menu.at_menu_on_boot, menu);

            boolean dark = Prefs.isDarkTheme();
            MenuItem item = menu.findItem(R.id.menu_on_boot);

            // load icon
            Resources resources = getResources();
            Drawable icon = DrawableHelper.loadDrawable(getAppContext(), dark ? R.drawable.av_replay_light : R.drawable.av_replay);
            final int width = icon.getIntrinsicWidth();
            final int height = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, width, height);

            // Compute text font size from longest possible text only once for all lengths
            if (textScale == 0.0f) {
                int[] caps = {R.string.text_off, R.string.text_on, R.string.text_initd, R.string.ab_apply_tap_update};
                Paint paint = new Paint();
                paint.setTextSize(16);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                float maxLength = 0;
                for (int cap : caps) {
                    String text = getString(cap).toUpperCase(Locale.getDefault());
                    float textWidth = paint.measureText(text);
                    if (maxLength < textWidth)
                        maxLength = textWidth;
                }
                // Fits the longest label into half the icon width. For example, width 48 gives
                // scale 24, and a longest text of 96 px at size 16 gives textScale 16 / (96 / 24)
                // = 4.
                float scale = 0.5f * width;
                textScale = 16 / (maxLength / scale);
            }

            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            // On and init.d labels are drawn 20% larger; the off branch resets the size to
            // textScale.
            paint.setTextSize(textScale * 1.2f);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            String text = null;

            switch (bootState) {
                case STATE_ON:
                    // Pending changes replace the normal on look with the update color, label and
                    // title; the init.d case below does the same.
                    if (reverseBoot) {
                        icon.setColorFilter(dark ? -1765015552 : -922799309, PorterDuff.Mode.SRC_ATOP);
                        text = getString(R.string.ab_apply_tap_update);
                        paint.setColor(dark ? -1765015552 : -922799309);
                        item.setTitle(R.string.ab_apply_boot_update);
                        break;
                    }
                    icon.setColorFilter(mode, PorterDuff.Mode.SRC_ATOP);
                    text = getString(R.string.text_on);
                    paint.setColor(mode);
                    item.setTitle(R.string.ab_apply_boot_on);
                    break;

                case STATE_INITD:
                    if (reverseBoot) {
                        icon.setColorFilter(dark ? -1765015552 : -922799309, PorterDuff.Mode.SRC_ATOP);
                        text = getString(R.string.ab_apply_tap_update);
                        paint.setColor(dark ? -1765015552 : -922799309);
                        item.setTitle(R.string.ab_apply_boot_update);
                        break;
                    }
                    icon.setColorFilter(mode, PorterDuff.Mode.SRC_ATOP);
                    text = getString(R.string.text_initd);
                    paint.setColor(mode);
                    item.setTitle(R.string.ab_apply_boot_init);
                    break;

                case STATE_OFF:
                default:
                    icon.setColorFilter(null);
                    paint.setColor(dark ? -1775029453 : -1763844643);
                    paint.setTextSize(textScale);
                    text = getString(R.string.text_off);
                    item.setTitle(R.string.ab_apply_boot);
            }

            icon.draw(canvas);
            // Clear color filter to avoid side effects
            icon.setColorFilter(null);
            text = text.toUpperCase(Locale.getDefault());
            float textWidth = paint.measureText(text);


            canvas.clipRect(0, 0, width, height);
            // The baseline is half the height minus ascent and descent. Ascent is negative, so
            // with ascent -10 and descent 3 on a 48 px icon the text sits at 24 + 10 - 3 = 31.
            canvas.drawText(text, (width - textWidth)/2, height / 2.0f - paint.ascent() - paint.descent(), paint);

            item.setIcon(new BitmapDrawable(resources, bm));

            // The previous bitmap is recycled only after the menu item holds the new one.
            if (iconBitmap != null && !iconBitmap.isRecycled())
                iconBitmap.recycle();
            iconBitmap = bm;

            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Log.v("3c.control", "Selected menu item " + item.getTitle());
        if (item.getItemId() == R.id.menu_on_boot) {
            // Toggle status
            final int newState;
            // With pending changes the same state is reapplied. Otherwise the state steps through
            // the cycle, e.g. 1 goes to 0 when only two states exist and to 2 when three do.
            if (reverseBoot)
                newState = bootState;
            else
                newState = (bootState + 1) % (hasThreeStates ? 3 : 2);

            Log.v("3c.control", "Changing on-boot " + newState + " from " + bootState);

            final int fNewState = newState;

            new BackgroundTask2<Void, Void, Void>(10) {
                final Context context = getAppContext();
                int previousState;
                boolean success = true;

                void setResult(boolean result) {
                    success = result;
                }

                @Override
                public Void doInBackground(Void... params) {
                    if (context == null) {
                        this.setResult(false);
                    }
                    else {
                        // bootState and reverseBoot are written here in the background task, and
                        // previousState later selects the message.
                        previousState = bootState;
                        bootState = applyBootState(fNewState);

                        // Extra setup when an on-boot state gets enabled
                        if (fNewState > 0 && ViewUtils.needsBootSetup(getAppContext()))
                            DialogFactory.showBootSetup(getAppContext());

                        // Success means the subclass reports exactly the requested state.
                        success = (bootState == fNewState);
                        reverseBoot = false;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Messages are: failure; removed when turned off; applied or updated for on
                    // and init.d, depending on whether the state changed. Turning off a state that
                    // is already off shows nothing.
                    if (success)
                        invalidateMenu();
                    if (!success) {
                        MessageUtil.show(OnBootFragment.this, R.string.text_op_failed, false);
                    } else if (fNewState == 0) {
                        if (previousState != fNewState)
                            MessageUtil.show(OnBootFragment.this, R.string.text_on_boot_removed, false);
                    } else if (fNewState == 1) {
                        if (previousState != fNewState)
                            MessageUtil.show(OnBootFragment.this, R.string.text_on_boot_applied, false);
                        else
                            MessageUtil.show(OnBootFragment.this, R.string.text_on_boot_updated, false);
                    } else if (previousState != fNewState) {
                        MessageUtil.show(OnBootFragment.this, R.string.text_on_boot_initd_applied, false);
                    } else {
                        MessageUtil.show(OnBootFragment.this, R.string.text_on_boot_initd_updated, false);
                    }
                }
            }.execute();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShown2() {
        // Loads the state on show only while viewReady is false; setView2 and updateView2 always
        // start their own load.
        if (!viewReady)
            startBootStateTask();
        super.onShown2();
    }

    @Override
    public void setView2(LayoutInflater inflater, ViewGroup od, int layout) {
        super.setView2(inflater, od, layout);
        startBootStateTask();
    }

    @Override
    public void updateView2(int layout) {
        super.updateView2(layout);
        startBootStateTask();
    }

    /**
     * Only a real change rebuilds the menu, and only when on-boot is allowed, since the menu is
     * empty otherwise.
     */
    public void setMenuEnabled(boolean newEnabled) {
        if (menuEnabled != newEnabled) {
            menuEnabled = newEnabled;
            if (lib3c_app.onBootAllowed) {
                invalidateMenu();
            }
        }
    }

    /**
     * Unlike startBootStateTask, this task is not tracked in runningTasks, and it rebuilds the
     * menu only when the state is on or init.d, not when it is off.
     */
    public void reloadBootState() {
        new BackgroundTask2<Void, Void, Void>(10) {
            @Override
            public Void doInBackground(Void... params) {
                refreshBootState(OnBootFragment.this);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (bootState > 0)
                    invalidateMenu();
            }
        }.execute();
    }
}
