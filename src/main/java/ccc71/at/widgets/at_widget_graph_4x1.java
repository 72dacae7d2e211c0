/*
 * Sets the graph to 288 by 72 pixels times the screen density, doubled on tablets and rounded by
 * adding 0.5 before truncating, before the inherited loading runs.
 */
package ccc71.at.widgets;

import android.content.Context;

import app.core.DialogFactory;
import app.core.NoticeData;

public class at_widget_graph_4x1 extends at_widget_graph_2x1 {

	@Override
	public void loadConfig(NoticeData config, Context context) {
		// Scale graph size to screen density
		float scale = context.getResources().getDisplayMetrics().density;
		if (DialogFactory.isTablet(context)) {
			scale *= 2.0f;
		}
		graphWidth = (int) ((72 * 4) * scale + 0.5f);
		graphHeight = (int) (72 * scale + 0.5f);
		super.loadConfig(config, context);
	}
}
