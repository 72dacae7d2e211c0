/*
 * Sets up the overlay widget's settings screen from its XML and wires listeners onto its rows.
 * Each of the six place rows gets its index in PLACES as the OverlayPrefsListener kind. The two
 * colour rows follow on as kinds 6 and 7. The on/off switch stores its state through
 * OverlaySettings before asking the receiver to redraw.
 */
package lib3c.overlay.widget.prefs;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.ColorPickerDialog;
import app.core.OverlayPrefsListener;
import app.core.OverlaySettings;
import app.core.Prefs;

import ccc71.cpu.huawei.R;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;

/**
 * The overlay widget's settings: whether it shows, the data item at each place (picked through
 * OverlayPrefsListener) and its text and outline colours. Each change refreshes the overlay.
 */
public class overlay_widget_prefs extends PreferenceFragmentCompat {
    /** ContextTask reads it before it updates the overlay; it carries no setting. */
    public static final int FLAG = 0;

    /** The places' keys by OverlayPrefsListener's picker kind. */
    private static final int[] PLACES = {R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT,
            R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER,
            R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT};

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        lib3c_ui_settings.setupFragment(this);
        setPreferencesFromResource(R.xml.overlay_widget_prefs, rootKey);
        // The cast requires the host activity to be a lib3c_ui_settings. requireActivity throws if
        // the fragment is not attached.
        final lib3c_ui_settings settings = (lib3c_ui_settings) requireActivity();
        for (int kind = 0; kind < PLACES.length; kind++) {
            Preference place = findPreference(getString(PLACES[kind]));
            // Place values are stored as strings. An unset place reads as "-1" and is parsed to -1
            // before labelling; a non-numeric stored value would make parseInt throw.
            place.setSummary(WidgetUtils.getWidgetLabel(settings, Integer.parseInt(Prefs.getString(place.getKey(), "-1"))));
            place.setOnPreferenceClickListener(new OverlayPrefsListener(this, settings, place, kind));
        }
        findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR)).setOnPreferenceClickListener(pref -> {
            // The picker starts from the current text colour, and kind 6 tells the listener which
            // colour to save.
            new ColorPickerDialog(settings, new OverlayPrefsListener(this, settings, pref, 6), OverlaySettings.getTextColor(settings)).show();
            return true;
        });
        findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR)).setOnPreferenceClickListener(pref -> {
            new ColorPickerDialog(settings, new OverlayPrefsListener(this, settings, pref, 7), OverlaySettings.getOutlineColor(settings)).show();
            return true;
        });
        findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET)).setOnPreferenceChangeListener((pref, value) -> {
            // The value is cast to Boolean, so this key must be a two-state preference. Returning
            // true lets the preference keep the new value.
            OverlaySettings.setEnabled(settings, (Boolean) value);
            refreshOverlay(settings);
            return true;
        });
    }

    public void refreshOverlay(lib3c_ui_settings settings) {
        // A fresh receiver instance is made for each refresh, with the settings activity as its
        // context.
        new lib3c_overlay_widget_receiver().update(settings);
    }
}
