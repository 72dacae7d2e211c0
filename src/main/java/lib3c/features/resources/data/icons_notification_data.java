/*
 * A plain record of public fields with defaults for one notification graph: value range, width,
 * colors, triggers with sounds, display flags and a list of pairs.
 */
package lib3c.features.resources.data;

import app.core.IntPair;

import java.util.ArrayList;

public class icons_notification_data {
    public long id = -1;
    public String feature;
    public int min;
    public int max;
    public int width;
    public int icon_color = 0;
    public boolean legend;
    public int back_color;
    /**
     * Android ARGB color ints; the leading 0xff makes them fully opaque.
     */
    public int graph_color = 0xff33b5e5;
    public boolean custom;
    public int trigger1;
    public int trigger2;
    public String sound1;
    public String sound2;
    public boolean persistent;
    public boolean scale;
    public boolean dual;
    public int graph_color2 = 0xffe5e533;
    public int strokes = 1;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<IntPair> history = new ArrayList<>();
    public boolean hide;
}
