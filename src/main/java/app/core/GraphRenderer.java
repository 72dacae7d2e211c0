package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import lib3c.features.resources.data.icons_notification_data;

/**
 * Draws a notification icon's history as a line graph on a transparent bitmap: the first value of
 * each sample in the graph colour, and with dual data the second in the second colour. Values are
 * placed between the configured min and max; a preview, or a range that is empty, uses the
 * samples' own range.
 */
public final class GraphRenderer {
    public static final int HEIGHT = 64;

    public static Bitmap render(List<IntPair> samples, icons_notification_data config, boolean preview) {
        int width = Math.max(config.width, Math.max(samples.size(), 2));
        Bitmap bitmap = Bitmap.createBitmap(width, HEIGHT, Bitmap.Config.ARGB_8888);
        int min = config.min;
        int max = config.max;
        if (preview || max <= min) {
            min = Integer.MAX_VALUE;
            max = Integer.MIN_VALUE;
            for (IntPair sample : samples) {
                min = Math.min(min, Math.min(sample.first, config.dual ? sample.second : sample.first));
                max = Math.max(max, Math.max(sample.first, config.dual ? sample.second : sample.first));
            }
            if (max <= min) {
                max = min + 1;
            }
        }
        Canvas canvas = new Canvas(bitmap);
        drawLine(canvas, samples, false, min, max, width, config.graph_color, config.strokes);
        if (config.dual) {
            drawLine(canvas, samples, true, min, max, width, config.graph_color2, config.strokes);
        }
        return bitmap;
    }

    private static void drawLine(Canvas canvas, List<IntPair> samples, boolean second, int min, int max, int width, int color, int strokes) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(strokes, 1));
        float step = samples.size() > 1 ? (float) (width - 1) / (samples.size() - 1) : 0;
        for (int i = 1; i < samples.size(); i++) {
            canvas.drawLine((i - 1) * step, y(samples.get(i - 1), second, min, max), i * step, y(samples.get(i), second, min, max), paint);
        }
    }

    private static float y(IntPair sample, boolean second, int min, int max) {
        int value = second ? sample.second : sample.first;
        float level = Math.max(0f, Math.min(1f, (float) (value - min) / (max - min)));
        return (HEIGHT - 1) * (1 - level);
    }
}
