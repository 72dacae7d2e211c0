/*
 * Abstract BroadcastReceiver base that adds no members; subclasses provide onReceive.
 */
package lib3c.toggles;

import android.content.BroadcastReceiver;

public abstract class lib3c_toggle_receiver extends BroadcastReceiver {
}
