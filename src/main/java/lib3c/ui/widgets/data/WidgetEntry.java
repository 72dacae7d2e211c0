package lib3c.ui.widgets.data;

/**
 * A widget list entry, sorted newest first by its time stamp in milliseconds.
 */
public class WidgetEntry {
    public long timestamp;
}
