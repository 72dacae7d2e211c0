package lib3c.ui.widgets.data;

/**
 * One slice of a pie chart: its label, its value and its colour.
 */
public class ChartEntry implements Cloneable {
    public String name;
    public long value;
    public int color;

    @Override
    public ChartEntry clone() {
        try {
            return (ChartEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
