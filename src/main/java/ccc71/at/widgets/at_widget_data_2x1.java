/*
 * Builds and refreshes a 2x1 widget with four corner labels, a center label, top and bottom icons
 * and the two level bars. loadConfig runs the parent's loading first, then adds the corner
 * sources, reads the center type from preferences and picks both icons, replacing the parent's
 * centerType, centerView and bottomIcon. buildViews inflates the larger layout and relies on the
 * inherited helpers for icons, labels, click intents and level bars, reading the fields loadConfig
 * filled in.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import app.core.Prefs;
import app.core.WidgetData;
import app.core.PrefKeys;
import app.core.ResourceTables;
import app.core.NoticeData;

import ccc71.cpu.huawei.R;

import lib3c.widgets.WidgetUtils;

public class at_widget_data_2x1 extends at_widget_data_1x1 {

	/**
	 * The steps follow the 1x1 build, but here the center is always a text label and both icon
	 * slots are drawn.
	 */
	@Override
	public synchronized RemoteViews buildViews(NoticeData config, Context context, boolean force, boolean update_current, int min_interval) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), config.isLightTheme() ? R.layout.pmw_widget_2x1_ds_s3_light : R.layout.pmw_widget_2x1_ds_s3);
		config.views = remoteViews;

		initViews(context, config);

		// The same bitmask as the parent class, where left adds 2 and right adds 1, selects bar
		// visibility and the background row.
		int levels = 0;
		if (config.leftLevelMode != 0) {
			levels = levels + 2;
		}
		if (config.rightLevelMode != 0) {
			levels = levels + 1;
		}

		if (levels == 0) {
			remoteViews.setViewVisibility(R.id.right_level, View.GONE);
			remoteViews.setViewVisibility(R.id.left_level, View.GONE);
		}
		else if (levels == 1) {
			remoteViews.setViewVisibility(R.id.right_level, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.left_level, View.GONE);
		}
		else if (levels == 2) {
			remoteViews.setViewVisibility(R.id.right_level, View.GONE);
			remoteViews.setViewVisibility(R.id.left_level, View.VISIBLE);
		}
		else {
			remoteViews.setViewVisibility(R.id.right_level, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.left_level, View.VISIBLE);
		}

		remoteViews.setImageViewResource(R.id.widget_bg, ResourceTables.widgetBackgrounds[levels][config.iconIndex]);

		remoteViews.setTextColor(R.id.pmw_text_top_left, config.textColor);
		remoteViews.setTextColor(R.id.pmw_text_top_right, config.textColor);
		remoteViews.setTextColor(R.id.pmw_text_bottom_left, config.textColor);
		remoteViews.setTextColor(R.id.pmw_text_bottom_right, config.textColor);
		remoteViews.setTextColor(R.id.pmw_text_center, config.textColor);

		applyCommonStyle(remoteViews, config);

		// Either icon can be hidden with -1 or follow the charging state when its number is 128 or
		// above.
		setIconImage(context, remoteViews, R.id.pmw_icon_bottom, config.bottomIcon);
		setIconImage(context, remoteViews, R.id.pmw_icon_top, config.topIcon);

		// centerType is used without shifting, matching loadConfig, which creates centerView from
		// the same value. A negative value blanks or hides the center as setLabelText decides.
		setLabelText(remoteViews, R.id.pmw_text_center, config.centerType, config.centerView);

		addShortcutClick(context, remoteViews, config.widgetId, R.id.frame_layout, config.shortcutId);
		if (config.labelShortcut != -1) {
			addShortcutClick(context, remoteViews, config.widgetId, R.id.label_bg, config.labelShortcut);
		}
		else {
			addShortcutClick(context, remoteViews, config.widgetId, R.id.label_bg, config.shortcutId);
		}

		setLabelText(remoteViews, R.id.pmw_text_bottom_left, config.bottomLeftValue, config.bottomLeftView);
		setLabelText(remoteViews, R.id.pmw_text_top_left, config.topLeftValue, config.topLeftView);
		setLabelText(remoteViews, R.id.pmw_text_bottom_right, config.bottomRightValue, config.bottomRightView);
		setLabelText(remoteViews, R.id.pmw_text_top_right, config.topRightValue, config.topRightView);

		// A textSize of 0 keeps the layout's sizes for all five labels.
		if (config.textSize != 0) {
			remoteViews.setFloat(R.id.pmw_text_center, "setTextSize", config.textSize);
			remoteViews.setFloat(R.id.pmw_text_bottom_left, "setTextSize", config.textSize);
			remoteViews.setFloat(R.id.pmw_text_top_left, "setTextSize", config.textSize);
			remoteViews.setFloat(R.id.pmw_text_bottom_right, "setTextSize", config.textSize);
			remoteViews.setFloat(R.id.pmw_text_top_right, "setTextSize", config.textSize);
		}

		setBatteryLevelView(context, remoteViews, true, config.rightLevelView, config.levelStyle);
		setBatteryLevelView(context, remoteViews, false, config.leftLevelView, config.levelStyle);

		return remoteViews;
	}

	/**
	 * super runs first so that the shared fields exist, and the center and bottom icon values it
	 * set are then overwritten with this widget size's own settings.
	 */
	@Override
	public void loadConfig(NoticeData config, Context context) {
		super.loadConfig(config, context);
		config.topLeftValue = WidgetUtils.getTopLeftValue(context, config.widgetId);
		config.bottomLeftValue = WidgetUtils.getBottomLeftValue(context, config.widgetId);
		config.topLeftView = WidgetData.create(context, config, config.topLeftValue);
		config.bottomLeftView = WidgetData.create(context, config, config.bottomLeftValue);

		config.topRightValue = WidgetUtils.getTopRightValue(context, config.widgetId);
		config.bottomRightValue = WidgetUtils.getBottomRightValue(context, config.widgetId);
		config.topRightView = WidgetData.create(context, config, config.topRightValue);
		config.bottomRightView = WidgetData.create(context, config, config.bottomRightValue);

		SharedPreferences prefs = Prefs.getPrefs();
		// The preference key includes the widget id, so each placed widget keeps its own center
		// choice. A stored value that is not an integer makes parseInt throw.
		String sValue = prefs.getString(PrefKeys.buildPrefKey(context, R.string.PREFSKEY_WIDGET_CENTER, new StringBuilder(), config.widgetId), context.getString(R.string.prefs_widget_2x1_center_default));
		config.centerType = Integer.parseInt(sValue);
		config.centerView = WidgetData.create(context, config, config.centerType);

		config.topIcon = WidgetUtils.getTopIcon(context, config.widgetId);
		// This replaces the bottom icon chosen by the parent's loading.
		config.bottomIcon = WidgetUtils.getBottomIconAlt(context, config.widgetId);
	}
}
