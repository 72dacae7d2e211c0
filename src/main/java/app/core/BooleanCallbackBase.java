/*
 * Switch listener base whose state-change callback does nothing, for subclasses to override.
 */
package app.core;

public abstract class BooleanCallbackBase implements OnSwitchListener {

    @Override
    public void onStateChanged(boolean state) {
    }
}
