package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import ccc71.cpu.huawei.R;

import lib3c.lib3c;

/**
 * The app's settings: load (or the first use) opens the PreferencesStore once, and the other
 * members read, write and commit its values, including the theme, text, temperature and folder
 * settings.
 */
public final class Prefs {
    public static Context context;
    public static PreferencesStore store;

    public static synchronized void load(Context ctx) {
        context = ctx.getApplicationContext();
        if (store == null) store = new PreferencesStore(context);
    }

    /**
     * The store, opened with the application's context if nothing has loaded it yet.
     */
    public static PreferencesStore getPrefs() {
        if (store == null) load(lib3c.getAppContext());
        return store;
    }

    public static DatabasePreferencesEditor getEditor() {
        return new DatabasePreferencesEditor(getPrefs());
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    /**
     * The folder of the app's own files (saved settings, backups, support files), ending in "/".
     */
    public static String getDataPath(Context ctx) {
        String path = getPrefs().getString("dataPath", null);
        if (path == null) {
            File files = ctx.getExternalFilesDir(null);
            path = files != null ? files.getParent() : ctx.getFilesDir().getPath();
        }
        return path.endsWith("/") ? path : path + "/";
    }

    public static void setDataPath(String path) {
        putString("dataPath", path);
    }

    public static void setBackupLocation(Context ctx, String location) {
        putString(ctx.getString(R.string.PREFSKEY_BACKUP_LOCATION), location);
    }

    /**
     * Copies an asset into the data folder unless it is already there.
     */
    public static void installAsset(Context ctx, String name) throws Exception {
        File file = new File(getDataPath(ctx), name);
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
        }
    }

    public static boolean isLightTheme() {
        return getBoolean("lightTheme", false);
    }

    public static boolean isDarkTheme() {
        return !isLightTheme();
    }

    public static void setLightTheme(Context ctx, boolean light) {
        putBoolean("lightTheme", light);
    }

    /**
     * True when the theme is set in the settings rather than following the system's night mode.
     */
    public static boolean isThemeFixed() {
        return getPrefs().contains("lightTheme");
    }

    /**
     * True when views are to be coloured for the chosen theme.
     */
    public static boolean checkTheme() {
        return isThemeFixed();
    }

    /**
     * True when themed dialogs show icons in their own colours rather than in the accent colour.
     */
    public static boolean useStockIcons() {
        return getBoolean("stockIcons", false);
    }

    public static boolean isLightColors() {
        return getBoolean("lightColors", isLightTheme());
    }

    public static int getAccentColor() {
        return getInt("accentColor", 0xff33b5e5);
    }

    public static int getActionBarColor() {
        return getInt("actionBarColor", isLightTheme() ? 0xffe0e0e0 : 0xff202020);
    }

    public static int getBackgroundColor() {
        return getInt("backgroundColor", isLightTheme() ? Color.WHITE : Color.BLACK);
    }

    public static int getRowBackgroundColor() {
        return getInt("rowBackgroundColor", isLightTheme() ? 0xfff0f0f0 : 0xff101010);
    }

    public static int getTextColor() {
        return getInt("textColor", isLightTheme() ? Color.BLACK : Color.WHITE);
    }

    public static void setKernelColor(Context ctx, int color) {
        putInt("kernelColor", color);
    }

    public static void setSystemColor(Context ctx, int color) {
        putInt("systemColor", color);
    }

    public static void setUserColor(Context ctx, int color) {
        putInt("userColor", color);
    }

    public static float getTextScale() {
        return getPrefs().getFloat("textScale", 1.0f);
    }

    public static float getBaseTextSize() {
        return 14.0f * getTextScale();
    }

    public static float getTextSize() {
        return getBaseTextSize();
    }

    public static int getScreenLayout(Context ctx) {
        return ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean extraColumnsEnabled() {
        return getBoolean("extraColumns", false);
    }

    public static int getCoreCount(Context ctx) {
        return getInt("coreCount", Runtime.getRuntime().availableProcessors());
    }

    /**
     * The temperature unit: 0 for Celsius, 1 for Fahrenheit.
     */
    public static int readScale(Context ctx) {
        return getInt("temperatureScale", 0);
    }

    /**
     * A temperature in tenths of a degree Celsius, in degrees of the given unit.
     */
    public static float scale(int scale, int tenths) {
        return scale == 1 ? tenths * 9 / 50.0f + 32 : tenths / 10.0f;
    }

    public static String formatCpuValue(int scale, float celsius) {
        return String.format(Locale.getDefault(), "%.1f°%s", scale(scale, Math.round(celsius * 10)), scale == 1 ? "F" : "C");
    }

    public static String formatTemperature(Context ctx, float celsius) {
        return formatCpuValue(readScale(ctx), celsius);
    }

    public static String formatTemperatureRaw(Context ctx, int tenths) {
        return formatTemperature(ctx, tenths / 10.0f);
    }

    /**
     * The chosen language, or the configuration's when none is set.
     */
    public static String getLocale(Context ctx, Configuration config) {
        String language = getCurrentValue(ctx);
        return language.length() != 0 ? language : config.getLocales().get(0).toString();
    }

    public static String getCurrentValue(Context ctx) {
        return getString("language", "");
    }

    public static int getNotifShortcutId(Context ctx) {
        return getInt(ctx.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), -1);
    }

    public static int getShortcutServiceState(Context ctx) {
        return getInt("shortcutService", -1);
    }

    public static int getSourceId(Context ctx) {
        return getInt("temperatureSource", 0);
    }

    public static boolean hasLegacyIcons() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
