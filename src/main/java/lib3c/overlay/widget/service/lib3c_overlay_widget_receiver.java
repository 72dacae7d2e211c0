package lib3c.overlay.widget.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.Appender;
import app.core.NoticeData;
import app.core.OverlaySettings;
import app.core.WidgetData;

import lib3c.services.WidgetsScheduler;
import lib3c.toggles.lib3c_toggle_receiver;

/**
 * The overlay widget: a window over the other apps that shows the widget data items set for its
 * six places (OverlaySettings) in its text colour, outlined in its outline colour. Each broadcast
 * it receives turns it on or off; update shows, refreshes or removes it after the settings, and
 * WidgetsScheduler refreshes it while it shows.
 */
public class lib3c_overlay_widget_receiver extends lib3c_toggle_receiver {
    /** The overlay's view while it shows, else null. */
    public static FrameLayout overlay;

    /** Places in the order of the overlay's texts: top left, center, right, then bottom. */
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

    @Override
    public void onReceive(Context context, Intent intent) {
        OverlaySettings.setEnabled(context, !OverlaySettings.isEnabled(context));
        update(context);
    }

    /** Called off the main thread: the update runs on it. */
    public void updateOverlay(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> update(context));
    }

    public void update(Context context) {
        Context app = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (!OverlaySettings.isEnabled(app)) {
            if (overlay != null) windowManager.removeView(overlay);
            overlay = null;
            return;
        }
        if (overlay == null) {
            overlay = new FrameLayout(app);
            for (int gravity : GRAVITIES)
                overlay.addView(new TextView(app), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowManager.addView(overlay, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT));
            // The widgets' scheduler updates the shown overlay at the refresh rate set
            WidgetsScheduler.start(app);
        }
        int[] items = {OverlaySettings.getTopLeft(app), OverlaySettings.getTopCenter(app), OverlaySettings.getTopRight(app),
                OverlaySettings.getBottomLeft(app), OverlaySettings.getBottomCenter(app), OverlaySettings.getBottomRight(app)};
        WidgetData[] data = new WidgetData[items.length];
        for (int i = 0; i < items.length; i++)
            data[i] = WidgetData.create(app, new NoticeData(-1), items[i]);
        // The items' sources read their values
        Appender.registry.refreshAll();
        int outline = OverlaySettings.getOutlineColor(app);
        for (int i = 0; i < items.length; i++) {
            TextView text = (TextView) overlay.getChildAt(i);
            text.setText(data[i].getWidgetName());
            text.setTextColor(OverlaySettings.getTextColor(app));
            text.setShadowLayer(outline != 0 ? 3 : 0, 0, 0, outline);
        }
    }
}
