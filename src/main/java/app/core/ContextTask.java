/*
 * Runs one of three refresh jobs against the given context, chosen by kind: 0 updates all widgets
 * through lib3c_widget_base.updateWidgets, 1 updates the overlay widget through a new receiver,
 * and any other value reapplies the current theme. The theme path logs whether the light theme is
 * chosen, takes the style id from ViewUtils.getThemeResId, sets it on every context it can reach,
 * and then passes an application-level context to ViewUtils.applyTheme.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ccc71.at.widgets.at_widget_data_1x1;

import lib3c.lib3c_2;
import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.widgets.lib3c_widget_base;

public final class ContextTask implements Runnable {

    public final int kind;
    public final Context context;

    public ContextTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final void run() {
        String str;
        Context obj;
        if (this.kind == 0) {
            int i = at_widget_data_1x1.ZERO_VALUE;
            lib3c_widget_base.updateWidgets(this.context, null, false, false, false);
        } else {
            if (this.kind == 1) {
                int i2 = overlay_widget_prefs.FLAG;
                new lib3c_overlay_widget_receiver().update(this.context);
            } else {
                String str2;
                int i3 = lib3c_theme_fragment.FLAG;
                Context context = this.context;
                str = "app.ui";
                StringBuilder sb = new StringBuilder();
                str2 = "New theme light: ";
                sb.append(str2);
                sb.append(Prefs.isLightTheme());
                Log.w(str, sb.toString());
                int f = ViewUtils.getThemeResId();
                // The same style id goes onto the application theme, this context, the application
                // context, an activity's base context and the lib3c_2 app context, so screens
                // built from any of them use the new theme.
                context.getApplicationContext().getTheme().applyStyle(f, true);
                context.setTheme(f);
                context.getApplicationContext().setTheme(f);
                boolean z = context instanceof Activity;
                if (z) {
                    ((Activity) context).getBaseContext().setTheme(f);
                }
                lib3c_2.getAppContext().setTheme(f);
                // Activities hand over getApplication(), and other contexts hand over
                // getApplicationContext(), so applyTheme receives an application-level context.
                if (z) {
                    obj = ((Activity) context).getApplication();
                } else {
                    obj = context.getApplicationContext();
                }
                ViewUtils.applyTheme(obj);
            }
        }
    }
}
