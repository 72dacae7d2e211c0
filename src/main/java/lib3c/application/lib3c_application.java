/*
 * An Application subclass that sets up the app at start and reacts to locale and day/night
 * changes. onCreate initialises the core and activity control on the calling thread, then a
 * BackgroundTask3 records the starting locale, prepares the crash report file and installs the
 * crash handler, applies the theme to every context it holds, starts the shortcut service if
 * enabled and finally calls applyPreferences. onConfigurationChanged compares the new locale with
 * currentLocale, which both paths write. On a locale change it recreates the activities; otherwise
 * it follows the system night mode unless the theme is fixed.
 */
package lib3c.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import app.core.BackgroundTask3;
import app.core.CrashHandler;
import app.core.ErrorLog;
import app.core.Prefs;
import app.core.AppLifecycle;
import app.core.StringUtils2;
import app.core.ViewUtils;

import java.io.File;

import lib3c.lib3c_core;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_application extends Application {
	/**
	 * Null until the background task fills it, so a configuration change before then counts as a
	 * locale change, because equals against null is false.
	 */
	public String currentLocale = null;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached, before onCreate runs.
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("3c.app", getClass().getSimpleName() + ".onConfigurationChanged()");

		String locale = Prefs.getLocale(this, newConfig);
		Log.d("3c.app", getClass().getSimpleName() + ".locale check " + currentLocale + " vs " + locale);
		// locale is dereferenced here, so Prefs.getLocale must not return null.
		if (!locale.equals(currentLocale)) {
			Log.d("3c.app", getClass().getSimpleName() + ".locale changed - recreating UI");
			currentLocale = Prefs.getLocale(this, newConfig);
			try {
				ViewUtils.applyLocale(this);
				// currentLocale is already updated, so if this fails the same locale is not
				// retried on the next configuration change.
				lib3c_activity_control.recreateActivities();
			}
			catch (Exception e) {
				Log.e("3c.app", "Failed to change language", e);
			}
		}
		else {
			// Only UI_MODE_NIGHT_NO counts as light; both night and undefined modes are treated as
			// dark.
			boolean lightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
			Log.d("3c.app", getClass().getSimpleName() + ".uiMode check " + lightMode + " vs " + Prefs.isLightTheme());
			if (lightMode != Prefs.isLightTheme()) {
				Log.d("3c.app", getClass().getSimpleName() + ".uiMode changed - checking theme settings");
				// A fixed theme ignores system day/night switches entirely.
				if (!Prefs.isThemeFixed()) {
					Log.d("3c.app", getClass().getSimpleName() + ".uiMode changed - recreating UI");
					Prefs.setLightTheme(this, (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO);
					lib3c_ui_settings.refreshTheme(this);
				}
			}
		}
	}

	public void applyPreferences() {
		AppLifecycle.start(this);
	}

	@Override
	public void onCreate() {
		// Set up first, because the background task later calls lib3c_core.getContext().
		lib3c_core.init(this);
		super.onCreate();

		lib3c_activity_control.initialize();

		new BackgroundTask3(10) {
			@Override
			public void runInBackground() {
				Context context = getApplicationContext();
				// Falls back to the application itself if no application context is available yet.
				if (context == null) context = lib3c_application.this;

				// initial locale
				currentLocale = Prefs.getLocale(context, getResources().getConfiguration());
				ErrorLog.logFile = Prefs.getDataPath(context) + "support/crash_reports.txt";
				try {
					final File file = new File(ErrorLog.logFile);
					final File parent = file.getParentFile();
					// A missing directory is only logged; the crash handler below is still
					// installed.
					if (!parent.exists() && !parent.mkdirs()) {
						Log.e("3c.lib", "Failed to create directory structure for crash file");
					}
				}
				catch (Throwable e) {
					Log.e("3c.lib", "Failed to create path to crash file", e);
				}
				// Guarded so the handler is installed only once, and the previous default handler
				// is kept in internalHandler.
				if (ErrorLog.defaultHandler == null) {
					Log.w("3c.lib", "Loading exception handler onto file " + ErrorLog.logFile);
					ErrorLog.internalHandler = Thread.getDefaultUncaughtExceptionHandler();
					try {
						// appName holds the package's version name, read from the PackageManager.
						ErrorLog.appName = lib3c_core.getContext().getPackageManager().getPackageInfo(lib3c_core.getContext().getPackageName(), 0).versionName;
					} catch (final PackageManager.NameNotFoundException e) {
						ErrorLog.appName = "undefined";
					}
					Thread.setDefaultUncaughtExceptionHandler(ErrorLog.defaultHandler = CrashHandler.INSTANCE);
				}

				String uuid = lib3c_core.uuid;

				// Initialize theme on view layer
				ViewUtils.loadTheme(context);
				int theme = ViewUtils.getThemeId();
				setTheme(theme);
				// The theme is set on every distinct context the UI may inflate from; this check
				// avoids setting it twice on the application.
				if (context != lib3c_application.this) {
					context.setTheme(theme);
				}
				getBaseContext().setTheme(theme);
				lib3c_core.getContext().setTheme(theme);

				// Update/Add shortcut service
				if (Prefs.getShortcutServiceState(context) != -1) {
					StringUtils2.startService(context, new Intent(context, lib3c_shortcut_service.class));
				}

				applyPreferences();
			}
		};
	}
}
