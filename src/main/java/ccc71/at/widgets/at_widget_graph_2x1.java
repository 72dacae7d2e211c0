/*
 * Each build appends the current value of the widget's data item, clamped to 0..100, to a
 * per-widget history kept in a static map. The history is trimmed to the last HISTORY points and
 * drawn into a bitmap that is set on the graph image. Releasing a widget drops its history. The
 * bitmap size is fixed on the first config load from the screen density.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.widget.RemoteViews;

import app.core.NoticeData;
import app.core.WidgetData;

import ccc71.cpu.huawei.R;

import lib3c.widgets.WidgetUtils;

/**
 * 2x1 widget that draws the recent history of one data item as a line graph, with its current
 * value as the label.
 */
public class at_widget_graph_2x1 extends at_widget_data_1x1 {
	/**
	 * Most points kept and drawn; it also sets the horizontal step, so a full history spans the
	 * bitmap's width.
	 */
	public static final int HISTORY = 60;
	// The last values (0 to 100) of each graph widget, oldest first.
	public static final SparseArray<int[]> histories = new SparseArray<>();

	public int graphWidth;
	public int graphHeight;

	public static boolean supportsGraph(int dataId) {
		return dataId >= 0;
	}

	public static boolean isGraphType(int dataId) {
		return supportsGraph(dataId);
	}

	@Override
	public void loadConfig(NoticeData config, Context context) {
		// Computed once per instance: at density 2 this gives 288 by 144 pixels, the +0.5 rounding
		// to the nearest pixel.
		if (graphWidth == 0) {
			float scale = context.getResources().getDisplayMetrics().density;
			graphWidth = (int) (144 * scale + 0.5f);
			graphHeight = (int) (72 * scale + 0.5f);
		}
		config.textColor = WidgetUtils.getTextColor(context, config.widgetId);
		config.textSize = WidgetUtils.getTextSize(context, config.widgetId);
		config.centerType = WidgetUtils.getWidgetContent(context, config.widgetId);
		config.centerView = WidgetData.create(context, config, config.centerType);
	}

	@Override
	public void releaseWidget(NoticeData config, Context context, int appWidgetId) {
		histories.remove(appWidgetId);
	}

	@Override
	public synchronized RemoteViews buildViews(NoticeData config, Context context, boolean force, boolean update_current, int min_interval) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.at_widget_graph);
		config.views = remoteViews;
		initViews(context, config);
		applyCommonStyle(remoteViews, config);

		int[] history = histories.get(config.widgetId);
		if (history == null) {
			history = new int[0];
		}
		int value;
		try {
			// Any exception while reading the value plots 0 for this point.
			value = Math.max(0, Math.min(100, config.centerView.getColumns()));
		} catch (Exception e) {
			value = 0;
		}
		// Grows by one up to HISTORY, then slides. With 60 stored, next holds 60, copied from
		// index 1, dropping the oldest. With 3 stored, next holds 4, copied from index 0.
		int[] next = new int[Math.min(HISTORY, history.length + 1)];
		System.arraycopy(history, history.length + 1 - next.length, next, 0, next.length - 1);
		next[next.length - 1] = value;
		histories.put(config.widgetId, next);

		remoteViews.setImageViewBitmap(R.id.widget_graph, drawGraph(next, config.textColor));
		setLabelText(remoteViews, R.id.center_value, config.centerType, config.centerView);
		if (config.textSize != 0) {
			remoteViews.setFloat(R.id.center_value, "setTextSize", config.textSize);
		}
		addShortcutClick(context, remoteViews, config.widgetId, R.id.frame_layout, config.shortcutId);
		return remoteViews;
	}

	public Bitmap drawGraph(int[] values, int color) {
		Bitmap bitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(2);
		float step = (float) graphWidth / (HISTORY - 1);
		// Right-aligned: the newest point lands exactly at graphWidth, and each earlier one sits
		// one step further left, so a short history fills only the right part.
		float x = graphWidth - step * (values.length - 1);
		for (int i = 0; i < values.length; i++) {
			// Maps 0 to the bottom row (graphHeight - 1) and 100 to the top row 0.
			float y = graphHeight - 1 - values[i] * (graphHeight - 1) / 100f;
			if (i > 0) {
				canvas.drawLine(x - step, graphHeight - 1 - values[i - 1] * (graphHeight - 1) / 100f, x, y, paint);
			}
			x += step;
		}
		return bitmap;
	}
}
