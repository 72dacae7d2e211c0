package lib3c.ui.widgets;

/**
 * Popup of actions; its callers only implement its listener.
 */
public class ActionPopup {
    public interface Listener {
    }
}
