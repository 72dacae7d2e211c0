package app.core;

import java.util.ArrayList;

/**
 * Values of one graph curve, oldest first, with its label, title, colour and type.
 */
public class GraphSeries {
    public final ArrayList<Integer> values = new ArrayList<>();
    public String label;
    public String title;
    public int color;
    public int type;
}
