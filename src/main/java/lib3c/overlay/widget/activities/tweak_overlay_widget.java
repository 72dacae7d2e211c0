package lib3c.overlay.widget.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;

/**
 * The overlay shortcut (action lib3c.overlay.toggle): turns the overlay widget on or off through
 * its receiver, and shows nothing.
 */
public class tweak_overlay_widget extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent(this, lib3c_overlay_widget_receiver.class));
        finish();
    }
}
