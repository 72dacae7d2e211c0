/*
 * Extends the platform AlertDialog.Builder so dialogs follow the app theme. The constructor
 * replaces style 0 with the app's dialog theme, and the with* methods return this builder typed
 * for chaining. setView and setIcon are routed through padding and hue-icon logic, and show()
 * builds and shows the dialog, then restyles it. The soft-input mode is set before dialog.show().
 * Theme, backgrounds, list dividers and button colors are applied after it.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import ccc71.cpu.huawei.R;

public class ThemedAlertBuilder extends android.app.AlertDialog.Builder {
    /**
     * Passing this value as dialogstyle selects ViewUtils.getDialogTheme() in place of a theme
     * resource id.
     */
    public static final int DEFAULT_STYLE = 0;
    /**
     * Application context taken from the constructor argument; used for resources, drawables,
     * inflation and theming.
     */
    public Context appContext;

    public ThemedAlertBuilder(Context context, int dialogstyle) {
        super(context, dialogstyle == DEFAULT_STYLE ? ViewUtils.getDialogTheme() : dialogstyle);
        appContext = context.getApplicationContext();
    }

    /**
     * Each with* wrapper casts the super call's result, which is this builder, so callers keep the
     * ThemedAlertBuilder type in a chain.
     */
    public ThemedAlertBuilder withAdapter(android.widget.ListAdapter listAdapter, android.content.DialogInterface.OnClickListener onClickListener) {
        return (ThemedAlertBuilder) super.setAdapter(listAdapter, onClickListener);
    }

    public ThemedAlertBuilder withCancelable(boolean z) {
        return (ThemedAlertBuilder) super.setCancelable(z);
    }

    public ThemedAlertBuilder withMessage(int message) {
        return (ThemedAlertBuilder) super.setMessage(message);
    }

    public ThemedAlertBuilder withMessageText(java.lang.CharSequence charSequence) {
        return (ThemedAlertBuilder) super.setMessage(charSequence);
    }

    public ThemedAlertBuilder withNegativeButton(int i, android.content.DialogInterface.OnClickListener onClickListener) {
        return (ThemedAlertBuilder) super.setNegativeButton(i, onClickListener);
    }

    public ThemedAlertBuilder withOnCancelListener(android.content.DialogInterface.OnCancelListener onCancelListener) {
        return (ThemedAlertBuilder) super.setOnCancelListener(onCancelListener);
    }

    public ThemedAlertBuilder withPositiveButton(int i, android.content.DialogInterface.OnClickListener onClickListener) {
        return (ThemedAlertBuilder) super.setPositiveButton(i, onClickListener);
    }

    public ThemedAlertBuilder withTitle(int title) {
        return (ThemedAlertBuilder) super.setTitle(title);
    }

    public ThemedAlertBuilder withTitleText(java.lang.CharSequence charSequence) {
        return (ThemedAlertBuilder) super.setTitle(charSequence);
    }

    /**
     * Pads the view on all four sides by the screen_margin dimension, truncated to int pixels;
     * setPadding replaces whatever padding the view had.
     */
    public ThemedAlertBuilder withView(android.view.View view) {
        // This must be super.setView, because the setView(View) override calls withView and a
        // plain setView call would recurse.
        super.setView(view);
        int eltenResources = (int)view.getResources().getDimension(R.dimen.screen_margin);
        view.setPadding(eltenResources, eltenResources, eltenResources, eltenResources);
        return this;
    }

    public ThemedAlertBuilder withHueIcon(int icon) {
        // With theme checking on, stock icons load through loadDrawable and the others through
        // loadBitmapDrawable, logging the accent color as eight hex digits. With it off, the
        // resource id goes straight to the platform. super.setIcon is used because setIcon(int) is
        // overridden to call this method.
        if (Prefs.checkTheme()) {
            if (Prefs.useStockIcons()) {
                super.setIcon(DrawableHelper.loadDrawable(appContext, icon));
            } else {
                Log.v("3c.ui", "Setting hue icon on alert dialog " + icon + " using color " + String.format("%08x", Prefs.getAccentColor()));

                super.setIcon(DrawableHelper.loadBitmapDrawable(appContext, icon));
            }
        }
        else
            super.setIcon(icon);
        return this;
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable d) {
        return super.setIcon(d);
    }

    @Override
    public AlertDialog show() {
        // A plain show() always passes false, so the keyboard is never forced visible this way.
        return showDialog(false);
    }

    /**
     * With force true, the window also asks for the soft keyboard to be always visible. Both modes
     * pan the window rather than resize it.
     */
    public AlertDialog showDialog(boolean force) {
        Log.d("3c.ui", "ccc71_alert_builder.show(" + force + ")");

        final AlertDialog dialog = create();
        Window window = dialog.getWindow();
        // getWindow() may return null, so every window access here is guarded.
        if (window != null) {
            if (force) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            else
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // actually show
        dialog.show();

        // The theme is applied to the whole decor view tree and then to the dialog itself, both
        // after the dialog has been shown.
        Context c = appContext;
        if (dialog.getWindow() != null)
            ViewUtils.applyTheme(c, (ViewGroup) dialog.getWindow().getDecorView());
        ViewUtils.applyDialogTheme(c, dialog);

        // Set the theme
        try {
            // Looks up the framework's parentPanel id by name at run time; getIdentifier returns 0
            // when the name is unknown.
            int parentPanelId = appContext.getResources().getIdentifier("parentPanel", "id", "android");
            Log.d("3c.ui", "got parent panel id: " + parentPanelId);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                View contentView = dialogWindow.getDecorView();
                // The decor view gets the light or dark dialog background according to
                // Prefs.isLightTheme(). The panel and its direct children are then cleared to
                // transparent, so that background shows through.
                if (contentView != null) {
                    // At least set theme on dialog borders
                    contentView.setBackgroundResource(Prefs.isLightTheme() ? R.drawable.at_dialog_background_light : R.drawable.at_dialog_background_dark);

                    // Set theme on dialog content
                    View contentPanel = contentView.findViewById(parentPanelId);
                    if (contentPanel != null) {
                        Log.d("3c.ui", "Setting theme background color on: " + parentPanelId);
                        contentPanel.setBackground(null);
                        contentPanel.setBackgroundColor(Color.TRANSPARENT);

                        // Only direct children are cleared; deeper views keep their own
                        // backgrounds.
                        if (contentPanel instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) contentPanel;
                            int count = group.getChildCount();
                            for (int i = 0; i < count; i++) {
                                View v = group.getChildAt(i);
                                v.setBackground(null);
                                v.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                    else
                        Log.w("3c.ui", "Cannot set background color - view not found!");
                } else
                    Log.w("3c.ui", "Cannot set background color - view not found!");
            }
            else
                Log.w("3c.ui", "Cannot set background color - view not found!");
        } catch (Exception e) {
            // Any exception in this restyling is only logged, and the dialog is still returned,
            // already shown.
            Log.w("3c.ui", "Failed to set content panel background and margins", e);
        }

        // Runs a DelayedRunnable for this dialog 100 ms later, on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new DelayedRunnable(dialog), 100);

        // Dividers are removed only when the dialog has a list, such as one built with setAdapter;
        // otherwise getListView() gives null.
        ListView list = dialog.getListView();
        if (list != null) {
            list.setDivider(null);
            list.setDividerHeight(0);
        }

        Log.d("3c.ui", "Setting button colors in alert dialog");

        ColorStateList fdButtonColors;
        // Themes with an id above 13 color enabled buttons with the accent color and disabled ones
        // with it at reduced alpha. The mask 0x80FFFFFF keeps the RGB bits, so 0xFF2196F3 becomes
        // 0x802196F3. Other themes use black or white for light or dark themes, with gray when
        // disabled.
        if (ViewUtils.getThemeId(appContext) > 13) {
            // States are matched in order: the first row needs state_enabled, and the empty second
            // row matches everything else, meaning disabled buttons.
            fdButtonColors = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled},
                            new int[]{}
                    },
                    new int[]{
                            Prefs.getAccentColor(),
                            Prefs.getAccentColor() & 0x80FFFFFF
                    }
            );
        }
        else {
            boolean lightTheme = Prefs.isLightTheme();
            if (lightTheme) {
                fdButtonColors = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_enabled},
                                new int[]{}
                        },
                        new int[]{
                                Color.BLACK,
                                Color.GRAY
                        }
                );
            }
            else {
                fdButtonColors = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_enabled},
                                new int[]{}
                        },
                        new int[]{
                                Color.WHITE,
                                Color.GRAY
                        }
                );
            }
        }

        // All three buttons get the same color list. A missing button is logged as an error and
        // styling continues.
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null)
            button.setTextColor(fdButtonColors);
        else
            Log.e("3c.ui", "No negative button");

        button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null)
            button.setTextColor(fdButtonColors);
        else
            Log.e("3c.ui", "No positive button");

        button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button != null)
            button.setTextColor(fdButtonColors);
        else
            Log.e("3c.ui", "No neutral button");

        return dialog;
    }


    /**
     * These overrides only delegate and return the platform builder type; the with* methods are
     * the ones that keep ThemedAlertBuilder in a chain.
     */
    @Override
    public AlertDialog.Builder setMessage(int message) {
        return super.setMessage(message);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return super.setMessage(message);
    }

    @Override
    public AlertDialog.Builder setTitle(int title) {
        return super.setTitle(title);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return super.setTitle(title);
    }

    /**
     * Inflates the layout with the application context and no parent. It calls the platform
     * setView(View) directly, so withView's padding is not applied on this path.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AlertDialog.Builder setView(int id) {
        return super.setView(LayoutInflater.from(appContext).inflate(id, null, false));
    }

    /**
     * Every setView(View) call, including calls made by platform code, goes through withView and
     * gets the screen-margin padding.
     */
    @Override
    public AlertDialog.Builder setView(View view) {
        return withView(view);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        return super.setNegativeButton(i, onClickListener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int i, DialogInterface.OnClickListener onClickListener) {
        return super.setNeutralButton(i, onClickListener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        return super.setPositiveButton(i, onClickListener);
    }

    @Override
    public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        return super.setOnCancelListener(onCancelListener);
    }

    /**
     * Resource-id icons are routed through withHueIcon, which uses super.setIcon so this override
     * is not re-entered.
     */
    @Override
    public AlertDialog.Builder setIcon(int i) {
        return withHueIcon(i);
    }

    @Override
    public AlertDialog.Builder setCancelable(boolean z) {
        return super.setCancelable(z);
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
        return super.setAdapter(listAdapter, onClickListener);
    }
}
