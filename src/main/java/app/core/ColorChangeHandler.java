/*
 * Callback for a color picker that writes the picked color into one of the icon preferences' data
 * fields, chosen by mode. It then refreshes the preview: modes 0 to 2 re-render the graph from the
 * shared graphPoints list, and any other mode tints or untints the icon view.
 */
package app.core;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.room.R;

import java.util.ArrayList;

import lib3c.features.resources.data.icons_notification_data;
import lib3c.features.resources.feature_icons_preferences;

public final class ColorChangeHandler implements ColorPickerDialog.ColorCallback {
    public final int mode;
    public final feature_icons_preferences prefs;

    public ColorChangeHandler(feature_icons_preferences prefs, int mode) {
        this.mode = mode;
        this.prefs = prefs;
    }

    @Override
    public final void onColorPicked(int color) {
        // true when the drawn points are not the stored history
        boolean differs = true;
        // Mode 0 is graph_color, 1 is graph_color2, 2 is back_color, and any other value is
        // icon_color.
        switch (this.mode) {
            case 0:
                this.prefs.data.graph_color = color;
                feature_icons_preferences owner = this.prefs;
                ArrayList<IntPair> points = feature_icons_preferences.graphPoints;
                icons_notification_data data = this.prefs.data;
                // This is a reference comparison, so differs turns false only when graphPoints is
                // the very list object stored as data.history.
                if (points == data.history) {
                    differs = false;
                }
                // Re-rendering right away makes the preview show the new color without waiting for
                // other changes.
                owner.setGraphic(GraphRenderer.render(points, data, differs));
                return;
            case 1:
                this.prefs.data.graph_color2 = color;
                feature_icons_preferences owner2 = this.prefs;
                ArrayList<IntPair> points2 = feature_icons_preferences.graphPoints;
                icons_notification_data data2 = this.prefs.data;
                if (points2 == data2.history) {
                    differs = false;
                }
                owner2.setGraphic(GraphRenderer.render(points2, data2, differs));
                return;
            case 2:
                this.prefs.data.back_color = color;
                feature_icons_preferences owner3 = this.prefs;
                ArrayList<IntPair> points3 = feature_icons_preferences.graphPoints;
                icons_notification_data data3 = this.prefs.data;
                if (points3 == data3.history) {
                    differs = false;
                }
                owner3.setGraphic(GraphRenderer.render(points3, data3, differs));
                return;
            default:
                this.prefs.data.icon_color = color;
                ImageView icon = this.prefs.findViewById(R.id.icon);
                // A stored color of 0 clears the filter instead, because SRC_IN with a fully
                // transparent color would make the icon invisible.
                if (this.prefs.data.icon_color != 0) {
                    icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    return;
                } else {
                    icon.clearColorFilter();
                    return;
                }
        }
    }
}
