/*
 * Builds and refreshes a 1x1 home-screen widget from per-widget settings. loadConfig reads the
 * settings into the shared NoticeData and creates a WidgetData source for each slot; buildViews
 * later reads those fields to inflate a light or dark layout, show or hide the two level bars,
 * draw the center icon or label and the corner labels, and attach click intents. updateWidget
 * pushes the built views through the shared appWidgetManager. For icon numbers of 128 and up,
 * setIconImage fetches a BatteryService on first use and keeps it in a field until releaseWidget
 * unbinds it.
 */
package ccc71.at.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.WidgetData;
import app.core.FeatureRegistry;
import app.core.ResourceTables;
import app.core.NoticeData;
import app.core.at_app_settings;

import ccc71.cpu.huawei.R;

import lib3c.lib3c;
import lib3c.services.BatteryService;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;

public class at_widget_data_1x1 extends lib3c_widget_base {

	public static final int		ZERO_VALUE	= 0;
	/**
	 * Stays null until setIconImage needs the plugged state, and goes back to null in
	 * releaseWidget, so a later build fetches a fresh instance.
	 */
	public BatteryService		batteryService;

	/**
	 * Attaches the configured shortcut to one view. Any exception from building the intent is
	 * logged and the view is left without a click handler.
	 */
	public static void addShortcutClick(Context context, RemoteViews view, int widgetId, int viewId, int shortcutId) {
		Context ctx = context.getApplicationContext();
		try {
			// create a new intent for the configured shortcut
			Intent intentClick = at_app_settings.createShortcutIntent(ctx, shortcutId);
			// Don't forget the widget ID !
			if (widgetId != -1) {
				// A widget id of -1 means no widget, so the extra is left off.
				intentClick.putExtra("ccc71.at.current_widget_id", widgetId);
			}
			// The widget id doubles as the request code, so each widget gets its own
			// PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras when the same widget is
			// rebuilt.
			PendingIntent pending = PendingIntent.getActivity(ctx, widgetId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
			// and call the view's method
			if (pending != null) {
				view.setOnClickPendingIntent(viewId, pending);
			}
		}
		catch (Exception e) {
			Log.e("3c.widgets", "Failed to add shortcut to widget", e);
		}
	}

	/**
	 * Only forwards to the base class, passing force and run_am through with null and false for
	 * the remaining arguments.
	 */
	public static void refreshWidgets(final Context context, boolean force, boolean run_am) {
		// load data and redraw all widgets
		lib3c_widget_base.updateWidgets(context, null, force, run_am, false);
	}

	/**
	 * A text_type of -1 shows an empty label, any other negative value hides it, and zero or more
	 * shows the name from cpuView in that source's own color. When cpuView is null, the label is
	 * made visible but its text and color are left as they were.
	 */
	public static void setLabelText(RemoteViews view, int text_id, int text_type, WidgetData cpuView) {
		if (text_type < 0) {
			if (text_type == -1) {
				view.setViewVisibility(text_id, View.VISIBLE);
				view.setTextViewText(text_id, "");
			}
			else {
				view.setViewVisibility(text_id, View.GONE);
			}
		}
		else {
			view.setViewVisibility(text_id, View.VISIBLE);
			if (cpuView != null) {
				try {
					view.setTextViewText(text_id, cpuView.getWidgetName());
				}
				catch (Exception ex) {
					// If the source throws while naming itself, the label is blanked instead of
					// letting the whole build fail.
					view.setTextViewText(text_id, "");
				}
				view.setTextColor(text_id, cpuView.data.textColor);
			}
		}
	}

	@Override
	public void releaseWidget(NoticeData config, Context context, int appWidgetId) {
		// The service is unbound through the application context rather than the passed context,
		// and only if setIconImage actually obtained one.
		if (batteryService != null) {
			Context application = lib3c.getAppContext();
			if (application != null && batteryService != null) {
				Log.v("3c.services", "Unbinding from remote battery service");
				FeatureRegistry.unbindService(application, batteryService);
			}
			batteryService = null;
		}
	}

	@Override
	public void prepareWidget(NoticeData config, Context context) {
		// Nothing
	}

	/**
	 * The level and center modes are stored 1-based, with 0 meaning off, so WidgetData.create gets
	 * mode - 1. For example, leftLevelMode 3 creates source 2, and leftLevelMode 0 creates source
	 * -1. The count and memory values are already 0-based and are passed unchanged. The modes must
	 * be read before the views that depend on them are created.
	 */
	@Override
	public void loadConfig(NoticeData config, Context context) {
		// Basic default config
		config.textColor = WidgetUtils.getTextColor(context, config.widgetId);
		WidgetUtils.applyTextStyle(context, config.widgetId);
		WidgetUtils.applyFontStyle(context, config.widgetId);
		WidgetUtils.applyBackground(context, config.widgetId);

		config.textSize = WidgetUtils.getTextSize(context, config.widgetId);
		config.bottomIcon = WidgetUtils.getBottomIcon(context, config.widgetId);

		config.countValue = WidgetUtils.getCountValue(context, config.widgetId);
		config.memoryValue = WidgetUtils.getMemoryValue(context, config.widgetId);
		config.centerType = WidgetUtils.getCenterType(context, config.widgetId);
		config.leftLevelMode = WidgetUtils.getLeftLevelMode(context, config.widgetId);
		config.rightLevelMode = WidgetUtils.getRightLevelMode(context, config.widgetId);

		// create the views for the configured values
		config.leftLevelView = WidgetData.create(context, config, config.leftLevelMode - 1);
		config.rightLevelView = WidgetData.create(context, config, config.rightLevelMode - 1);
		config.countView = WidgetData.create(context, config, config.countValue);
		config.memoryView = WidgetData.create(context, config, config.memoryValue);
		config.centerView = WidgetData.create(context, config, config.centerType - 1);

		config.offsetX = WidgetUtils.getOffsetX(context, config.widgetId);
		config.offsetY = WidgetUtils.getOffsetY(context, config.widgetId);

		Log.v("3c.widgets", "Widget " + config.widgetId + " is a battery widget: " + false);
	}

	/**
	 * Level visibility is encoded as a small bitmask: left adds 2 and right adds 1, giving 0 to 3.
	 * For example, left on and right off gives 2, so only the left bar is shown, and that same
	 * number selects row 2 of widgetBackgrounds.
	 */
	@Override
	public synchronized RemoteViews buildViews(NoticeData config, Context context, boolean force, boolean update_current, int min_interval) {
		int levels = 0;
		if (config.leftLevelMode != 0) {
			levels = levels + 2;
		}
		if (config.rightLevelMode != 0) {
			levels = levels + 1;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), config.isLightTheme() ? R.layout.pmw_widget_1x1_s3_light : R.layout.pmw_widget_1x1_s3);
		config.views = remoteViews;
		initViews(context, config);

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

		// An iconIndex past the end of the chosen row leaves the layout's own background in place.
		if (config.iconIndex < ResourceTables.widgetBackgrounds[levels].length) {
			remoteViews.setImageViewResource(R.id.process_monitor, ResourceTables.widgetBackgrounds[levels][config.iconIndex]);
		}

		remoteViews.setTextColor(R.id.process_memory, config.textColor);
		remoteViews.setTextColor(R.id.process_count, config.textColor);

		applyCommonStyle(remoteViews, config);

		// centerType 0 means the center shows an icon. Any other value shows a text label in a
		// fixed black or white chosen by theme, and setLabelText may then recolor it from the
		// center source.
		if (config.centerType == 0) {
			remoteViews.setViewVisibility(R.id.process_bmp, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.center_value, View.GONE);
			setIconImage(context, remoteViews, R.id.process_bmp, config.bottomIcon);
		}
		else {
			remoteViews.setViewVisibility(R.id.process_bmp, View.GONE);
			remoteViews.setViewVisibility(R.id.center_value, View.VISIBLE);
			if (config.isLightTheme()) {
				remoteViews.setTextColor(R.id.center_value, 0xFF000000);
			}
			else {
				remoteViews.setTextColor(R.id.center_value, 0xFFFFFFFF);
			}
			// The shift maps centerType 1 to source type 0, matching how loadConfig created
			// centerView.
			setLabelText(remoteViews, R.id.center_value, config.centerType - 1, config.centerView);
			// A textSize of 0 keeps the size defined in the layout.
			if (config.textSize != 0) {
				remoteViews.setFloat(R.id.center_value, "setTextSize", config.textSize);
			}
		}

		// The whole frame opens the main shortcut, and the label area opens its own shortcut
		// unless that is -1.
		addShortcutClick(context, remoteViews, config.widgetId, R.id.frame_layout, config.shortcutId);
		if (config.labelShortcut != -1) {
			addShortcutClick(context, remoteViews, config.widgetId, R.id.label_bg, config.labelShortcut);
		}
		else {
			addShortcutClick(context, remoteViews, config.widgetId, R.id.label_bg, config.shortcutId);
		}

		setLabelText(remoteViews, R.id.process_memory, config.memoryValue, config.memoryView);
		setLabelText(remoteViews, R.id.process_count, config.countValue, config.countView);

		// Update text size if necessary
		if (config.textSize != 0) {
			remoteViews.setFloat(R.id.process_memory, "setTextSize", config.textSize);
			remoteViews.setFloat(R.id.process_count, "setTextSize", config.textSize);
		}

		// Each call rebuilds one bar, the right first and then the left, even when that bar is
		// hidden.
		setBatteryLevelView(context, remoteViews, true, config.rightLevelView, config.levelStyle);
		setBatteryLevelView(context, remoteViews, false, config.leftLevelView, config.levelStyle);

		return remoteViews;
	}

	@Override
	public void updateWidget(NoticeData config, Context context, boolean when_changed, boolean update_event, int min_interval) {
		Log.d("3c.widgets", "Updating " + this.getClass().getSimpleName() + " " + config.widgetId + " / " + when_changed + " / " + update_event + " / " + min_interval);
		if (lib3c_widget_base.appWidgetManager != null) {
			// when_changed is forwarded as force and update_event as update_current, so callers
			// control rebuilding through those two flags.
			lib3c_widget_base.appWidgetManager.updateAppWidget(config.widgetId, buildViews(config, context, when_changed, update_event, min_interval));
		} else {
			Log.d("3c.widgets", "appWidgetManager is NULL!");
		}
	}

	// set a fixed icon, or from 128 on a battery icon depending on the plugged state
	public void setIconImage(Context context, RemoteViews views, int parent, int icon_num) {
		// -1 hides the image. Below 128, a value inside iconIds is an index into it, and any
		// larger value is used directly as a drawable resource id. From 128 up, the value minus
		// 128 indexes the charging or discharging table, so 130 uses entry 2.
		if (icon_num == -1) {
			views.setViewVisibility(parent, View.GONE);
		}
		else {
			views.setViewVisibility(parent, View.VISIBLE);
			if (icon_num < 128) {
				if (icon_num < ResourceTables.iconIds.length) {
					views.setImageViewResource(parent, ResourceTables.iconIds[icon_num]);
				}
				else {
					views.setImageViewResource(parent, icon_num);
				}
			}
			else {
				// A plugged state of 0, a missing service or a failed query all fall back to the
				// discharging icon.
				int charging = 0;
				if (batteryService == null) {
					batteryService = BatteryService.getInstance(context);
				}
				try {
					if (batteryService != null && batteryService.locator != null) {
						charging = batteryService.locator.getPluggedState();
					}
				}
				catch (Exception e) {
					Log.e("3c.widgets", "Failed to get battery plugged state!", e);
				}

				if (charging != 0) {
					views.setImageViewResource(parent, ResourceTables.chargingIcons[icon_num - 128]);
				}
				else {
					views.setImageViewResource(parent, ResourceTables.dischargingIcons[icon_num - 128]);
				}
			}
		}
	}

	/**
	 * The fill level comes from cpuView.getColumns(), which is treated as 0 when it throws or when
	 * there is no source. Values of 0 or below use the empty layout, values of 100 or above use
	 * the full layout, and values in between index levelLayouts.
	 */
	public void setBatteryLevelView(Context context, RemoteViews views, boolean right, WidgetData cpuView, int style) {
		int dim = 0;
		boolean reverse = false;
		if (cpuView != null) {
			try {
				dim = cpuView.getColumns();
			}
			catch (Exception ex) {
				dim = 0;
			}
			reverse = cpuView.isPreset();
		}

		int parent = right ? R.id.right_level : R.id.left_level;
		// Clearing the bar first keeps repeated builds from stacking level layouts inside it.
		views.removeAllViews(parent);
		RemoteViews level;
		if (dim <= 0) {
			level = new RemoteViews(context.getPackageName(), R.layout.level_00);
			views.addView(parent, level);
		}
		else if (dim >= 100) {
			level = new RemoteViews(context.getPackageName(), R.layout.level_100);
			views.addView(parent, level);
		}
		else {
			level = new RemoteViews(context.getPackageName(), ResourceTables.levelLayouts[dim]);
			views.addView(parent, level);
		}

		// Style 6 colors the fill by value, and any other style indexes levelFills.
		if (style != 6) {
			level.setImageViewResource(R.id.battery_level_fill, levelFills[style]);
		}
		else {
			// When the source is a preset, the scale is inverted, so dim 30 becomes 70 and picks
			// scale_white. Only exactly 100 gets scale_ics, and anything above 100 lands in the
			// above-80 branch.
			int bat = reverse ? 100 - dim : dim;
			if (bat == 100) {
				level.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_ics);
			}
			else if (bat > 80) {
				level.setImageViewResource(R.id.battery_level_fill, R.drawable.scale);
			}
			else if (bat > 60) {
				level.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_white);
			}
			else if (bat > 40) {
				level.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_yellow);
			}
			else if (bat > 20) {
				level.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_orange);
			}
			else {
				level.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_moto);
			}
		}
	}
}
