/*
 * Threshold change listener type declaring no methods of its own.
 */
package lib3c.app.cpu_manager.widgets;

public interface MasksChangeListener extends ThresholdChangeListener {
}
