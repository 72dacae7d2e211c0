/*
 * Callback interface that receives the new on/off state when a switch changes.
 */
package app.core;

public interface OnSwitchListener {
    void onStateChanged(boolean newState);
}
