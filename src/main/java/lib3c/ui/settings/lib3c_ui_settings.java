package lib3c.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.HashMap;

import app.core.InAppPurchases;
import app.core.Prefs;
import app.core.ShortcutChecker;
import app.core.ViewUtils;

import ccc71.cpu.huawei.R;

import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.fragments.lib3c_header_fragment;

/**
 * The settings screen: the headers of the app (ViewUtils.getInstance().getHeaderId()) and the
 * preference fragment each header opens, in settings_container. An intent extra
 * PreferenceActivity.EXTRA_SHOW_FRAGMENT opens that fragment instead of the headers. Values are
 * stored through Prefs.
 */
public class lib3c_ui_settings extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    public static int state;
    public static boolean widgetSettings = false;
    public static boolean debug = false;

    /**
     * Called when a setting changes that needs more than storing (such as the language).
     */
    public Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            lib3c_activity_control.recreateActivities();
            return true;
        }
    };

    /**
     * Preferences taken out of their screen by removePreference, by key id, with the group they
     * were in, so that restorePreference can put them back.
     */
    public final HashMap<Integer, Preference> removedPreferences = new HashMap<>();
    public final HashMap<Integer, PreferenceGroup> removedParents = new HashMap<>();

    /**
     * Loads the theme from the settings again and recreates the open activities with it.
     */
    public static void refreshTheme(Context context) {
        ViewUtils.loadTheme(context);
        lib3c_activity_control.recreateActivities();
    }

    /**
     * Hands the values of the settings screens to Prefs instead of the default shared preferences.
     */
    public static class PrefsDataStore extends PreferenceDataStore {
        @Override
        public void putString(String key, @Nullable String value) {
            Prefs.putString(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            Prefs.putInt(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            Prefs.putBoolean(key, value);
        }

        @Nullable
        @Override
        public String getString(String key, @Nullable String defValue) {
            return Prefs.getString(key, defValue);
        }

        @Override
        public int getInt(String key, int defValue) {
            return Prefs.getInt(key, defValue);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return Prefs.getBoolean(key, defValue);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ViewUtils.loadTheme(this);
        setTheme(ViewUtils.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_settings);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        // Read here so that a subclass can still set the extra in its onCreate.
        String name = getIntent().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT);
        Fragment fragment;
        if (name != null) {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS));
        } else {
            fragment = new lib3c_header_fragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lib3c_activity_control.activityStarted(this);
    }

    @Override
    protected void onStop() {
        lib3c_activity_control.activityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lib3c_activity_control.activityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        if (debug) Log.d("3c.ui", "Opening settings " + pref.getFragment());
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(pref.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null).setReorderingAllowed(true).commit();
        setTitle(pref.getTitle());
        return true;
    }

    /**
     * Prepares a settings fragment: its values go to Prefs.
     */
    public static void setupFragment(PreferenceFragmentCompat fragment) {
        fragment.getPreferenceManager().setPreferenceDataStore(new PrefsDataStore());
    }

    /**
     * Removes the preference of key id from the screen, keeping it for restorePreference. When
     * given, pref is the preference to remove.
     */
    public void removePreference(PreferenceScreen screen, int id, Preference pref) {
        if (pref == null)
            pref = screen.findPreference(getString(id));
        if (pref == null || pref.getParent() == null)
            return;
        removedParents.put(id, pref.getParent());
        removedPreferences.put(id, pref);
        pref.getParent().removePreference(pref);
    }

    /**
     * Puts back a preference that removePreference took out.
     */
    public void restorePreference(int id) {
        Preference pref = removedPreferences.remove(id);
        PreferenceGroup parent = removedParents.remove(id);
        if (pref != null && parent != null && parent.findPreference(pref.getKey()) == null)
            parent.addPreference(pref);
    }

    public void hidePreference(PreferenceScreen screen, int id) {
        Preference pref = screen.findPreference(getString(id));
        if (pref != null)
            pref.setVisible(false);
    }

    /**
     * Disables the preference of key id while sku is not bought.
     */
    public void lockPreference(PreferenceScreen screen, int id, String sku) {
        Preference pref = screen.findPreference(getString(id));
        if (pref != null && !InAppPurchases.isPurchased(this, sku)) {
            pref.setEnabled(false);
            pref.setSummary(R.string.text_inapp_required);
        }
    }

    /**
     * A paid preference: while sku is not bought, a change is refused and the purchase dialog
     * offers it.
     */
    public void setupPaidPreference(PreferenceScreen screen, int id, String sku) {
        setupPaidPreferenceWithListener(screen, id, sku, null);
    }

    public void setupPaidPreferenceWithListener(PreferenceScreen screen, int id, final String sku, final Preference.OnPreferenceChangeListener listener) {
        Preference pref = screen.findPreference(getString(id));
        if (pref == null)
            return;
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!ShortcutChecker.check(lib3c_ui_settings.this, sku))
                    return false;
                return listener == null || listener.onPreferenceChange(preference, newValue);
            }
        });
    }

    /**
     * Shows the settings again with their current values.
     */
    public void refresh() {
        recreate();
    }

    /**
     * Shows this and the other open screens in the theme now set.
     */
    public void applyTheme() {
        refreshTheme(this);
    }

    public void updateTheme() {
        applyTheme();
    }
}
