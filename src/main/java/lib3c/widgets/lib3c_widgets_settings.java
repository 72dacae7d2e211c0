/*
 * Routes settings launches, including home-screen widget configuration requests, to the app's
 * configured settings activity and reports the chosen widget id back to the launcher. onCreate
 * resolves the widget id from the intent extras into the shared static
 * lib3c_widget_base_prefs.currentWidgetId, sets the static widgetSettings flag, and forwards the
 * same intent when this class is not the configured one. onCreateOptionsMenu reads that flag to
 * add a menu item. Choosing that item, or receiving a result for request 11021, returns the id
 * through setResult and finishes. onPause copies the id back into the intent.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.Prefs;
import app.core.ViewUtils;
import app.core.DatabasePreferencesEditor;
import app.core.DebugLog;
import app.core.DefaultConfig;
import app.core.InfoLog;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Forwards to the app's settings activity (if available) and returns the appWidgetId.
 */
public class lib3c_widgets_settings extends lib3c_ui_settings {
	/**
	 * For request code 11021, passes the child's result code through unchanged and attaches the id
	 * from the launching intent's EXTRA_APPWIDGET_ID, falling back to the shared id. It then
	 * finishes so the caller receives that result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11021) {
			Log.d("3c.widgets", "lib3c_widgets_settings - Widget configuration is still ok " + lib3c_widget_base_prefs.currentWidgetId + " vs " + getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.currentWidgetId));
			// Add the widget ID to result
			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.currentWidgetId));
			setResult(resultCode, result);
			finish();
		}
	}
	
	@Override
	public void onCreate(final Bundle state) {
		super.onCreate(state);

		// When this is null, only the error log at the end runs.
		Class<?> myclass = ViewUtils.getInstance().getSettingsActivity();
		 
		Intent intent = getIntent();
		if (intent != null && myclass != null) {
			// -1 means no current widget, and only then is the private extra read. An extra of 5
			// makes the id 5.
			if (lib3c_widget_base_prefs.currentWidgetId == -1) {
				lib3c_widget_base_prefs.currentWidgetId = intent.getIntExtra("ccc71.at.current_widget_id", -1);
			}
			// The list membership check keeps -200 from being added twice.
			if (lib3c_widget_base_prefs.currentWidgetId == -200 && !lib3c_widget_base.widgetIds.contains(-200)) {
				lib3c_widget_base.widgetIds.add(-200);
			}
			// The system widget id extra, when present, overrides any id chosen above.
			lib3c_widget_base_prefs.currentWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.currentWidgetId);
			
			// Handle widget configuration
			if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction()) && lib3c_widget_base_prefs.currentWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				InfoLog.logWithId(new StringBuilder("lib3c_widgets_settings - Widget configuration is ok "), lib3c_widget_base_prefs.currentWidgetId, "3c.widgets");
				// Show the widget preference fragment
				lib3c_ui_settings.widgetSettings = true;
				intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_widget_prefs.class.getName());
				// Add the widget ID to result
				Intent result = new Intent();
				result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.currentWidgetId);
				setResult(RESULT_OK, result);
			} else {
				lib3c_ui_settings.widgetSettings = false;
			}
			
			// Now see if we need to forward to the proper activity
			if (myclass != this.getClass()) {
				Log.d("3c.widgets", "lib3c_widgets_settings - Not the right class " + myclass.getSimpleName() + " vs " + this.getClass().getSimpleName() + " - " + lib3c_ui_settings.widgetSettings);
				intent.setClass(this, myclass);
				intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.currentWidgetId);
				intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_widget_prefs.class.getName());
				try {
					startActivity(intent);
					if (lib3c_ui_settings.widgetSettings) {
						finish();
					}
				} catch (Exception e) {
					Log.e("3c.widgets", "lib3c_widgets_settings failed to start settings for widget " + lib3c_widget_base_prefs.currentWidgetId, e);
				}
			}
			
			// Finally fall back to the first known widget, or check that the current one still exists
			if (lib3c_widget_base_prefs.currentWidgetId == -1) {
				lib3c_widget_base.refreshWidgetIds(this);
				if (lib3c_widget_base.widgetIds.size() >= 1) {
					lib3c_widget_base_prefs.currentWidgetId = lib3c_widget_base.widgetIds.get(0);
					intent.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.currentWidgetId);
				}
			}
			else if (AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(lib3c_widget_base_prefs.currentWidgetId) != null) {
				if (!lib3c_widget_base.widgetIds.contains(lib3c_widget_base_prefs.currentWidgetId)) {
					lib3c_widget_base.widgetIds.add(lib3c_widget_base_prefs.currentWidgetId);
					Log.d("3c.widgets", "Undeleting widget, total existing " + lib3c_widget_base.widgetIds.size() + " widget(s)");
				}
				int currentId = lib3c_widget_base_prefs.currentWidgetId;
				int flags = DefaultConfig.flags;
				((DatabasePreferencesEditor)Prefs.getEditor()).commit();
			}
			else if (lib3c_widget_base_prefs.currentWidgetId != -200) {
				lib3c_widget_base_prefs.currentWidgetId = -1;
			}
		} else {
			Log.e("3c.widgets", "lib3c_widgets_settings cannot start settings " + intent + " / " + myclass);
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	DebugLog.logWithId(new StringBuilder("onCreateOptionsMenu(").append(this).append(") - Action = ").append(getIntent().getAction()).append(" - Widget Settings = ").append(lib3c_ui_settings.widgetSettings).append(" - WidgetID = "), lib3c_widget_base_prefs.currentWidgetId, "3c.widgets");

    	// Widget mode with a valid id adds the at_new_item menu after the parent's items.
    	if (lib3c_ui_settings.widgetSettings && lib3c_widget_base_prefs.currentWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
    		super.onCreateOptionsMenu(menu);
    		MenuInflater inflater = getMenuInflater();
    		inflater.inflate(R.menu.at_new_item, menu);
    		return true;
    	}
    	return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
	    int id = item.getItemId();
		// menu_new confirms the widget with RESULT_OK, using the same id lookup as
		// onActivityResult.
		if (id == R.id.menu_new) {
			// Add the widget ID to result
			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lib3c_widget_base_prefs.currentWidgetId));
			setResult(RESULT_OK, result);
			// Finish this screen
			Log.v("3c.widgets", "onOptionsItemSelected(" + id + ") - Finishing settings activity!");
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override 
	public void onPause() {
		// Keeps the private extra in step with the shared id, matching how onCreate reads that
		// extra when the shared id is -1.
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("ccc71.at.current_widget_id", lib3c_widget_base_prefs.currentWidgetId);
		}
		super.onPause();
	}
}
