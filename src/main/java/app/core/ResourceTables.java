package app.core;

import ccc71.cpu.huawei.R;

/**
 * Drawables and layouts of the data widgets: backgrounds by level bars shown (none, right, left,
 * both) and icon index, centre icons, battery icons by level (index 0 to 10 for 0 % to 100 %),
 * and the level bar layout of each level from 0 to 100.
 */
public class ResourceTables {
    public static final int[][] widgetBackgrounds = {
            {R.drawable.widget_bg, R.drawable.widget_bg_light},
            {R.drawable.widget_bg, R.drawable.widget_bg_light},
            {R.drawable.widget_bg, R.drawable.widget_bg_light},
            {R.drawable.widget_bg, R.drawable.widget_bg_light},
    };
    public static final int[] iconIds = {R.drawable.shortcut_cpu, R.drawable.shortcut_gpu};
    public static final int[] chargingIcons = new int[11];
    public static final int[] dischargingIcons = new int[11];
    public static final int[] levelLayouts = new int[101];

    static {
        for (int i = 0; i <= 100; i++) {
            try {
                levelLayouts[i] = R.layout.class.getField(String.format("level_%02d", i)).getInt(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = 0; i <= 10; i++) {
            chargingIcons[i] = R.drawable.battery_charging;
            dischargingIcons[i] = R.drawable.battery_level;
        }
    }
}
