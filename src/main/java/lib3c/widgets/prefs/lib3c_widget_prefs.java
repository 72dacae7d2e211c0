/*
 * Builds and maintains the widget settings screen inside a lib3c_ui_settings activity.
 * onCreatePreferences loads the XML and runs initPreferences, which restores, removes or wires
 * preferences depending on whether any widget exists and on the selected widget's type.
 * onCreateView then puts a widget gallery preview above the list, reruns that setup and locks paid
 * options. The selected widget is the static lib3c_widget_base_prefs.widgetId, which is shared
 * with the gallery and the listeners created here. On pause the preview is paused and the widgets
 * scheduler is asked to update its schedule from a background task.
 */
package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.BackgroundTask3;
import app.core.DialogFactory;
import app.core.DispatchListener;
import app.core.FormatUtils;
import app.core.GalleryChangeListener;
import app.core.InAppPurchases;
import app.core.PreferenceClickListener3;
import app.core.Prefs;
import app.core.RefreshRateListener;

import ccc71.cpu.huawei.R;

import java.io.File;
import java.util.Locale;

import lib3c.lib3c_utils;
import lib3c.services.WidgetsScheduler;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.lib3c_widget_base;

public class lib3c_widget_prefs extends lib3c_widget_base_prefs {
    public static final int DEFAULT_VALUE = 0;
    public static int state;
    /**
     * Holds the hosting activity, assigned in onCreatePreferences. hideActionPrefs and
     * configureWidgetPrefs call through it, and the gallery reaches it through the listener's
     * fragment, so it must be set before any of them run.
     */
    public lib3c_ui_settings settings;

    /**
     * Can run more than once per screen, from onCreatePreferences and again from onCreateView.
     * Each step therefore restores a preference before deciding whether to remove it. It reads the
     * activity directly rather than the settings field.
     */
    public final void initPreferences(PreferenceScreen preferenceScreen) {
        lib3c_ui_settings settings = (lib3c_ui_settings) getActivity();
        Preference widget;
        Preference license;

        // the refresh rate
        settings.restorePreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);

        // The refresh-rate summary becomes a red warning when the stored rate is below 30, as
        // handled by updateRefreshSummary.
        widget = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE));
        if (widget != null) {
            updateRefreshSummary(widget, WidgetUtils.getRefreshRate(settings));
            // Gates the preference behind the rate purchase and routes its changes to a
            // DispatchListener bound to this fragment.
            settings.setupPaidPreferenceWithListener(preferenceScreen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, InAppPurchases.getInAppsHandler().getRateID(), new DispatchListener(this));
        }

        // the gfx refresh rate
        ListPreference list = (ListPreference) preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE));
        if (list != null) {
            // The title shows the current redraw factor, so a factor of 3 gives "title (3x1)". The
            // entry labels are rebuilt from the same factor.
            int rate = WidgetUtils.getGfxRedraw(settings, lib3c_widget_base_prefs.widgetId);
            list.setTitle(getString(R.string.prefs_title_widget_gfx_refresh_rate)+" ("+rate+"x1)");
            updateGfxRateEntries(list, rate);
            // Changes go to a RefreshRateListener that receives the fragment, the activity and the
            // screen. The preview is refreshed right after so it reflects the current rate.
            settings.setupPaidPreferenceWithListener(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, InAppPurchases.getInAppsHandler().getRateID(), new RefreshRateListener(this, settings, preferenceScreen));
            refreshPreview();
        }

        settings.setupPaidPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, InAppPurchases.getInAppsHandler().getRateID());

        settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
        // The standby option stays on screen only when the gfx refresh rate is at least 60. At 59
        // or below it is removed right after being restored.
        if (WidgetUtils.getGfxRefreshRate(settings) < 60) {
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
        }

        settings.restorePreference(R.string.PREFSKEY_WIDGETS_ADD);
        settings.restorePreference(R.string.PREFSKEY_WIDGETS_LOOK);
        settings.restorePreference(R.string.PREFSKEY_WIDGETS);
        settings.restorePreference(R.string.PREFSKEY_WIDGETS_CONTENT);
        settings.restorePreference(R.string.PREFSKEY_WIDGET_LOAD);
        settings.restorePreference(R.string.PREFSKEY_WIDGET_SAVE);
        settings.restorePreference(R.string.PREFSKEY_WIDGET_SHARE);

        initCommonPreferences();

        // Reloads the shared widget id list. An empty list means no widget is placed, which
        // selects the branch that strips every per-widget preference.
        lib3c_widget_base.loadWidgetIds(settings);
        boolean have_widgets = !lib3c_widget_base.widgetIds.isEmpty();

        if (have_widgets) {
            Log.d("3c.widgets", "current widget_id " + lib3c_widget_base_prefs.widgetId);
            // Load saved widget configuration
            widget = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_LOAD));
            if (widget != null)
                widget.setOnPreferenceClickListener(new PreferenceClickListener3(this, settings, 0));

            widget = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_SAVE));
            if (widget != null)
                widget.setOnPreferenceClickListener(new PreferenceClickListener3(this, settings, 1));

            widget = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_SHARE));
            if (widget != null)
                widget.setOnPreferenceClickListener(new PreferenceClickListener3(this, settings, 2));

            // Restores all three rate preferences so the type-based removal below starts from the
            // full set, even if an earlier pass removed some of them.
            settings.restorePreference(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
            settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE);
            settings.restorePreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);

            // Widget type ordinals decide what to drop: 1 and 2 lose both gfx entries, 4 and 5
            // lose all three rate entries, and 7 loses both gfx entries. Any other ordinal keeps
            // all three. lib3c_widgets_gallery.onItemSelected repeats this table and must stay in
            // step with it.
            int ordinal = WidgetUtils.getWidgetType(settings, lib3c_widget_base_prefs.widgetId).ordinal();
            if (ordinal == 1 || ordinal == 2) {
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
            } else if (ordinal == 4 || ordinal == 5) {
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
            } else if (ordinal == 7) {
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
                settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);
            }
            // The add entry is offered only when no widget exists yet.
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_ADD, null);
        } else {
            // With no widgets there is nothing to load, save, share, configure or time, so all of
            // these entries go.
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_LOAD, null);
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SAVE, null);
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SHARE, null);
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_CONTENT, null);
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_REFRESH_RATE, null);
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_RATE, null);
            settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY, null);

            // The look entry is looked up first and passed along, and the removal is skipped when
            // the screen does not contain it.
            Preference look = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGETS_LOOK));
            if (look != null) settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_LOOK, look);
        }

        license = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGET_IMPORT));
        if (license != null)
            license.setOnPreferenceClickListener(new PreferenceClickListener3(this, settings, 3));
    }

    /**
     * When request code 8 returns, the cached widget archive in the data path's cache folder is
     * deleted. If File.delete reports failure, lib3c_utils.deleteFile is tried on the same path.
     * Other codes only reach the superclass.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("3c.widgets", "Received code " + requestCode + " result " + resultCode + " data " + data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8) {
            final File file = new File(Prefs.getDataPath(this.getActivity()) + "/cache/at_widgets.zip");
            if (!file.delete()) lib3c_utils.deleteFile(false, file.getPath());
        }
    }

    /**
     * Loads the widget preference XML under the given root key and stores the activity.
     * initPreferences runs only when the activity is present.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        Log.w("3c.widgets", "onCreatePreferences lib3c_widget_prefs " + str + " widget id " + lib3c_widget_base_prefs.widgetId);
        /* Load the preferences */
        setPreferencesFromResource(R.xml.at_hcs_widgets, str);
        this.settings = (lib3c_ui_settings) this.getActivity();

        if (this.settings != null)
            this.initPreferences(this.getPreferenceScreen());
    }

    /**
     * On create view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gallery preview is inserted only when the superclass view is a LinearLayout.
        // Otherwise the view is returned without a preview and without the setup below.
        View res = super.onCreateView(inflater, container, savedInstanceState);
        if (res instanceof LinearLayout) {
            LinearLayout main = (LinearLayout) res;
            // The layout variant follows the light or dark theme. Index 0 puts the preview above
            // the preference list.
            View v = inflater.inflate(Prefs.isLightTheme() ? R.layout.at_widget_gallery_preview_preference_light : R.layout.at_widget_gallery_preview_preference, container, false);
            main.addView(v, 0);

            Log.d("3c.widgets", "Setting gallery preview widget id " + lib3c_widget_base_prefs.widgetId);
            this.gallery = (lib3c_widgets_gallery) v.findViewById(R.id.widget_gallery);
            final lib3c_widgets_gallery preview = this.gallery;
            PreferenceScreen screen = this.getPreferenceScreen();
            // Order matters: the action entries are hidden first, then initPreferences reruns its
            // restore and remove steps, then configureWidgetPrefs locks paid entries for the
            // current widget type.
            this.hideActionPrefs(screen);
            this.initPreferences(screen);
            this.configureWidgetPrefs(screen);
            if (preview != null) {
                // Passing the shared widget id selects that widget in the gallery. The change
                // listener is attached afterwards and ties gallery selections back to this
                // fragment and screen.
                preview.setWidgetId(lib3c_widget_base_prefs.widgetId);
                Log.d("3c.widgets", "Initialized widget gallery for widget id " + lib3c_widget_base_prefs.widgetId);
                preview.setOnWidgetChangeListener(new GalleryChangeListener(this, screen));
            } else {
                Log.w("3c.widgets", "Cannot find gallery to initialize!");
            }
        }
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // pausePreview runs first on the calling thread, and the scheduler update is handed to a
        // BackgroundTask3.
        this.pausePreview();

        // Update the widgets scheduler
        new BackgroundTask3() {
            @Override
            public void runInBackground() {
                try {
                    // Asks the scheduler to update its schedule only when both the connected
                    // service and its scheduler exist. It then disconnects with whatever connect
                    // returned, including null. Any exception is logged, not thrown.
                    WidgetsScheduler service = WidgetsScheduler.connect(lib3c_widget_prefs.this.getActivity());
                    if (service != null && service.scheduler != null) {
                        service.scheduler.updateSchedule();
                    }
                    WidgetsScheduler.disconnect(lib3c_widget_prefs.this.getActivity(), service);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Failed to update widgets scheduler", e);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("3c.widgets", "Time to refresh preview widget id " + lib3c_widget_base_prefs.widgetId + " in case");

        // Redraws the preview on every resume so that changes made while paused show up.
        this.refreshPreview();
    }

    /**
     * Hides the six action entries through the settings field, so onCreatePreferences must already
     * have assigned it.
     */
    public final void hideActionPrefs(PreferenceScreen preferenceScreen) {
        this.settings.hidePreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_LOOK);
        this.settings.hidePreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_CONTENT);
        this.settings.hidePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_LOAD);
        this.settings.hidePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_IMPORT);
        this.settings.hidePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SAVE);
        this.settings.hidePreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SHARE);
    }

    /**
     * Update gFX rate entries.
     *
     * @param pref   the "gfx refresh rate" preference
     * @param redraw the current widget gfx redraw factor
     */
    public void updateGfxRateEntries(ListPreference pref, int redraw) {
        // make sure read is lower case
        String read = getString(R.string.text_every).toLowerCase(Locale.getDefault());

        // Labels are read by entry index, so this array needs at least as many items as are
        // rewritten below.
        String[] labels = getResources().getStringArray(R.array.settings_widget_gfx_refresh_rates);

        CharSequence[] entries = pref.getEntries();

        // Scales the base intervals by the redraw factor and doubles the result in double-rate
        // mode. For example, redraw 5 gives 180, or 360 when doubled, so the first entry formats
        // 60 × 180 = 10800, followed by "every" and its label.
        int rate_ms = 36 * redraw;
        if (DialogFactory.isDoubleRate(getActivity())) rate_ms *= 2;

        int[] rates = {60, 120, 300, 600, 900, 1800};

        // Only the first min(entries, 6) entries are rewritten. They are written into the array
        // returned by getEntries, with no setEntries call.
        final int size = Math.min(entries.length, rates.length);
        for (int i = 0; i < size; i++) {
            entries[i] = FormatUtils.formatDuration(rates[i] * rate_ms) + " " + read + " " + labels[i];
        }
    }

    /**
     * Rates below 30 get the warning summary, coloured opaque red across its whole length. For
     * example, 15 shows the warning, while 30 or more shows the normal summary.
     */
    public void updateRefreshSummary(Preference pref, int i) {
        if (i < 30) {
            SpannableString s = new SpannableString(getResources().getString(R.string.prefs_summary_refresh_rate_warning));
            s.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, s.length(), 0);
            pref.setSummary(s);
        } else {
            pref.setSummary(getResources().getString(R.string.prefs_summary_widget_refresh_rate));
        }
    }

    /**
     * Applies only to the 2x1, graph, summary and T4X1 widget types. When the widgets purchase is
     * not owned, the six action entries are locked under that purchase id and the add entry is
     * removed. Other types, and owners of the purchase, are left unchanged.
     */
    public final void configureWidgetPrefs(PreferenceScreen preferenceScreen) {
        WidgetUtils.WidgetType wtype = WidgetUtils.getWidgetType(this.settings, lib3c_widget_base_prefs.widgetId);
        Log.i("3c.ui", "Checking widget type " + wtype);

        if (wtype == WidgetUtils.WidgetType.Widget_2x1 || wtype == WidgetUtils.WidgetType.Widget_Graph || wtype == WidgetUtils.WidgetType.Widget_Summary || wtype == WidgetUtils.WidgetType.Widget_T4X1) {
            String widgetsID = InAppPurchases.getInAppsHandler().getWidgetsID();

            if (!InAppPurchases.isPurchased(this.settings, widgetsID)) {
                this.settings.lockPreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_LOOK, widgetsID);
                this.settings.lockPreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_CONTENT, widgetsID);
                this.settings.lockPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_LOAD, widgetsID);
                this.settings.lockPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_IMPORT, widgetsID);
                this.settings.lockPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SAVE, widgetsID);
                this.settings.lockPreference(preferenceScreen, R.string.PREFSKEY_WIDGET_SHARE, widgetsID);

                Preference license = preferenceScreen.findPreference(getString(R.string.PREFSKEY_WIDGETS_ADD));
                this.settings.removePreference(preferenceScreen, R.string.PREFSKEY_WIDGETS_ADD, license);
            }
        }
    }
}
