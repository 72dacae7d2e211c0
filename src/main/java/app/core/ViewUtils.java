package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import ccc71.cpu.huawei.R;

/**
 * The view layer's statics: the theme (light or dark, from Prefs), the chosen language, theme
 * colours and text size applied to views, and small view helpers.
 */
public class ViewUtils {
    /** The widget whose settings or shortcut started the current screen */
    public static int currentWidgetId = -1;
    /** Ads may show in this build; a purchase of the ads removal still hides them */
    public static boolean adsAllowed = true;
    private static int themeId;

    private static ExtensionHooks instance;
    private static PlatformHooks settings;

    /**
     * @return the app's extension (settings screen, support files, imported settings), found by
     * name as a plug-in
     */
    public static ExtensionHooks getInstance() {
        if (instance == null)
            instance = (ExtensionHooks) newPlugin("lib3c.ui.lib3c_app_settings");
        return instance;
    }

    /**
     * @return the platform's hooks (main activity classes, initialisation), found by name
     */
    public static PlatformHooks getSettings() {
        if (settings == null)
            settings = (PlatformHooks) newPlugin("lib3c.ui.lib3c_activities");
        return settings;
    }

    private static Object newPlugin(String name) {
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.e("3c.ui", "No plug-in " + name, e);
            return null;
        }
    }

    // Theme

    /**
     * Reads the theme from the settings: light or dark.
     */
    public static void loadTheme(Context context) {
        themeId = Prefs.isLightTheme() ? R.style.AT_Theme_Light : R.style.AT_Theme_Dark;
    }

    /**
     * @return the style resource of the loaded theme
     */
    public static int getThemeId() {
        if (themeId == 0)
            loadTheme(Prefs.context);
        return themeId;
    }

    /**
     * @return the index of the colour theme: 0 dark, 1 light
     */
    public static int getThemeId(Context context) {
        return Prefs.isLightTheme() ? 1 : 0;
    }

    public static int getTheme() {
        return getThemeId();
    }

    public static int getThemeResource() {
        return getThemeId();
    }

    public static int getThemeResId() {
        return getThemeId();
    }

    public static int getDialogTheme() {
        return Prefs.isLightTheme() ? R.style.AT_Theme_Dialog_Light_NoTitle : R.style.AT_Theme_Dialog_Dark_NoTitle;
    }

    public static boolean isLightTheme() {
        return Prefs.isLightTheme();
    }

    public static void applyTheme(Context context) {
        context.setTheme(getThemeId());
    }

    /**
     * With a theme set in the settings, gives every text under view the theme's text colour.
     */
    public static void applyTheme(Context context, View view) {
        if (!Prefs.checkTheme() || view == null)
            return;
        if (view instanceof TextView)
            ((TextView) view).setTextColor(Prefs.getTextColor());
        else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyTheme(context, group.getChildAt(i));
        }
    }

    public static void themeView(Context context, View view, boolean layout) {
        applyTheme(context, view);
    }

    public static void applyDialogTheme(Context context, Dialog dialog) {
        if (dialog.getWindow() != null)
            applyTheme(context, dialog.getWindow().getDecorView());
    }

    public static void styleDialog(Activity activity, View view) {
        applyViewStyle(activity, view);
    }

    public static void initDialog(Context context, Dialog dialog) {
        applyDialogTheme(context, dialog);
    }

    /**
     * Gives every text under view the text size of the settings.
     */
    public static void applyStyle(View view) {
        if (view instanceof TextView)
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, Prefs.getTextSize());
        else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyStyle(group.getChildAt(i));
        }
    }

    public static void applyStyle(Context context, View view) {
        applyStyle(view);
    }

    /**
     * The text size and the theme's colours, both from the settings.
     */
    public static void applyViewStyle(Context context, View view) {
        applyStyle(view);
        applyTheme(context, view);
    }

    /**
     * Shows row[theme] (1 light, 2 dark) on the view: as its image, or else as its background.
     */
    public static void applyThemedId(Context context, View view, int[] row, int theme) {
        if (view instanceof ImageView)
            ((ImageView) view).setImageResource(row[theme]);
        else if (view != null)
            view.setBackgroundResource(row[theme]);
    }

    /**
     * Shows each row's icon in its image view: {view id, dark icon, light icon}.
     */
    public static void applyColumns(Context context, View root, int[][] columns) {
        if (columns == null)
            return;
        for (int[] row : columns) {
            View view = root.findViewById(row[0]);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(Prefs.isLightTheme() ? row[2] : row[1]);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With a theme set in the settings, gives the activity's window the theme's background.
     */
    public static void refreshState(Activity activity) {
        if (activity != null && Prefs.checkTheme())
            activity.getWindow().getDecorView().setBackgroundColor(Prefs.getBackgroundColor());
    }

    public static void onResume(Activity activity) {
        refreshState(activity);
    }

    public static void setupActivity(Activity activity) {
        refreshState(activity);
    }

    /**
     * @return the resource that a theme attribute (such as R.attr.toolbarShadow) points at, or 0
     */
    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static int getThemeAttr(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    /**
     * @return the icon, or its "_light" variant when light is asked and the variant exists
     */
    public static int resolveIcon(Context context, int icon, boolean light) {
        if (!light)
            return icon;
        Resources resources = context.getResources();
        int variant = resources.getIdentifier(resources.getResourceEntryName(icon) + "_light", "drawable", context.getPackageName());
        return variant != 0 ? variant : icon;
    }

    /**
     * The status bar before Android 5 is dark: it shows the light variant of an icon.
     */
    public static int resolveLegacyIcon(Context context, int icon) {
        return resolveIcon(context, icon, true);
    }

    // Language

    /**
     * @return the locale chosen in the settings, or null to follow the system
     */
    public static Locale getLocale(Context context) {
        String language = Prefs.getCurrentValue(context);
        if (language.length() == 0)
            return null;
        String[] parts = StringUtils2.split(language, '_');
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * @return a context with the chosen language, for attachBaseContext
     */
    public static Context wrapContext(Context base) {
        Locale locale = getLocale(base);
        if (locale == null)
            return base;
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    public static Context localize(Context base) {
        return wrapContext(base);
    }

    /**
     * Sets the chosen language as the default and on the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        Locale locale = getLocale(context);
        if (locale == null)
            return;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void applyLanguage(Context context) {
        applyLocale(context);
    }

    // Helpers

    /**
     * Opens a web page in the browser; without one, nothing opens.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("3c.ui", "No browser for " + url, e);
        }
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    /**
     * @return the list's scroll position: first visible row and its offset
     */
    public static Bundle saveState(ListView list) {
        Bundle state = new Bundle();
        View first = list.getChildAt(0);
        state.putInt("position", list.getFirstVisiblePosition());
        state.putInt("top", first != null ? first.getTop() : 0);
        return state;
    }

    public static void restoreState(ListView list, Bundle state) {
        list.setSelectionFromTop(state.getInt("position"), state.getInt("top"));
    }

    /**
     * @return a string of another package, such as a permission's label, or fallback
     */
    public static String getPackageString(Context context, String packageName, int id, String fallback) {
        try {
            return context.getPackageManager().getResourcesForApplication(packageName).getString(id);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static void save(String key, boolean value) {
        Prefs.putBoolean(key, value);
    }

    /**
     * True when the system lets the app run in the background (Doze does not hold it).
     */
    public static boolean isDozeWhitelisted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Settings applied at boot need the app to run in the background.
     */
    public static boolean needsBootSetup(Context context) {
        return !isDozeWhitelisted(context);
    }
}
