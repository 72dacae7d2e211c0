package app.core;

/**
 * Lowers every voltage of the GPU table by 25 mV and writes the table back, off the UI thread.
 */
public class ShiftDownListener extends ShiftValuesClickListener {
    public ShiftDownListener(VoltageTask owner) {
        super(owner, -25);
    }
}
