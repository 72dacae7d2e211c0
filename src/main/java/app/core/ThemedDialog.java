/*
 * Dialog that uses the app's dialog theme and styles its content like the activities do. Every
 * setContentView overload ends in the two-argument one, which sets the theme on the context again,
 * stores and pads the view, applies view styles and dialog setup, and then, when Prefs.checkTheme
 * returns true, recolours the widgets listed by getThemedIds. Subclasses override getThemedIds to
 * name those widgets; the default null skips that step.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Base dialog applying the application's dialog theme and view styles.
 */
public class ThemedDialog extends AppCompatDialog {
    public Activity activity;
    public View contentView;

    public ThemedDialog(Activity activity_) {
        super(activity_, ViewUtils.getDialogTheme());

        activity = activity_;
    }

    @Override
    public void setContentView(int layoutResID) {
        Context context = getContext();
        context.setTheme(ViewUtils.getDialogTheme());
        // This overload also styles the whole window decor once the content is set.
        setContentView(LayoutInflater.from(context).inflate(layoutResID, null, false), null);
        Window w = getWindow();
        if (w != null) {
            ViewUtils.applyStyle((ViewGroup) w.getDecorView());
        }
    }

    @Override
    public void setTitle(int title) {
        super.setTitle(getContext().getString(title));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // Returning false keeps the dialog from showing an options menu.
        return false;
    }

    @Override
    public void setContentView(@NonNull View view) {
        setContentView(view, null);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        // The theme is set again here so views passed in directly get it too, not only those
        // inflated above.
        getContext().setTheme(ViewUtils.getDialogTheme());
        contentView = view;
        if (params == null) {
            super.setContentView(view);
        } else {
            super.setContentView(view, params);
        }
        view.setPadding(4, 4, 4, 4);
        // Styling errors are only logged so the dialog still shows.
        try {
            if (view instanceof ViewGroup) {
                ViewUtils.applyViewStyle(activity, (ViewGroup) view);
            }
            ViewUtils.initDialog(activity, this);
        } catch(Exception e) {
            Log.d("3c.ui", "Failed to init views", e);
        }
        if (Prefs.checkTheme()) {
            int ids[][] = getThemedIds();
            if (ids != null) {
                // Theme code 2 means dark and 1 light; each row starts with a view id, and the
                // whole row is passed on to ViewUtils.applyThemedId.
                int theme = Prefs.isDarkTheme() ? 2 : 1;
                for (int widget[] : ids) {
                    ViewUtils.applyThemedId(getContext(), findViewById(widget[0]), widget, theme);
                }
            }
        }
    }

    public int[][] getThemedIds() {
        return null;
    }
}
