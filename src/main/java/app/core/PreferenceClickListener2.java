/*
 * Click and value listener for widget and notification settings. Type 0 opens a ConfirmDialog2 for
 * the widget content option and installs a type 1 instance as its value listener. That instance's
 * onValueSelected enables or disables the companion switch, encodes a switched-off choice as a
 * negative number and saves it through WidgetPrefsUpdateTask. Type 2 handles the notification
 * shortcut preference: with no shortcut it launches shortcut creation, otherwise it removes the
 * shortcut. The three constructors pack different objects into target, value and extra, so each
 * branch casts them back according to type.
 */
package app.core;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class PreferenceClickListener2 implements Preference.OnPreferenceClickListener, ConfirmDialog2.ValueListener {
    public final int type;
    public final Object target;
    public final lib3c_ui_settings settings;
    public final Object value;
    public final Object extra;

    /**
     * Type 0 keeps the content preference in value and its on/off switch in extra.
     */
    public PreferenceClickListener2(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings,
                                    Preference _p, lib3c_switch_preference _pref2) {
        type = 0;
        target = prefs;
        this.settings = settings;
        value = _p;
        extra = _pref2;
    }

    /**
     * Type 1 uses the same slots as type 0, though the arguments come in reverse order.
     */
    public PreferenceClickListener2(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings,
                                    lib3c_switch_preference _pref, Preference p) {
        type = 1;
        target = prefs;
        this.settings = settings;
        extra = _pref;
        value = p;
    }

    /**
     * Type 2 keeps the preference key string in value and the preference screen in extra.
     */
    public PreferenceClickListener2(lib3c_base_notification_fragment fragment, lib3c_ui_settings settings,
                                    String _string, PreferenceScreen _ps) {
        type = 2;
        this.target = fragment;
        this.settings = settings;
        this.value = _string;
        this.extra = _ps;
    }

    @Override
    public final void onValueSelected(int newValue) {
        lib3c_widget_content_prefs prefs = (lib3c_widget_content_prefs)target;
        lib3c_switch_preference enabled = (lib3c_switch_preference) extra;
        Preference pref = (Preference) this.value;
        // The switch stays usable only if the widget type's ordinal is not 19 and the graph check
        // accepts the new value. Otherwise the switch is forced off and greyed out, so the value
        // below is then saved encoded.
        if (WidgetUtils.getWidgetType(settings, lib3c_widget_base_prefs.widgetId).ordinal() != 19 && at_widget_graph_2x1.supportsGraph(newValue)) {
            if (enabled != null) {
                enabled.setEnabled(true);
            }
        } else if (enabled != null) {
            enabled.setChecked(false);
            enabled.setEnabled(false);
        }

        // encode a switched-off option as a negative value
        String val = enabled != null && !enabled.isChecked() && newValue != -1
                ? String.valueOf(-2 - newValue) : String.valueOf(newValue);

        // Compares the raw stored value, which may be encoded, with the plain new value, and only
        // starts the update when they differ.
        if (WidgetUtils.getWidgetContent(settings, lib3c_widget_base_prefs.widgetId) != newValue) {
            new WidgetPrefsUpdateTask(prefs, settings, val, newValue, enabled, pref, pref).execute();
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference _p) {
        switch (type) {
            // Decodes the stored value so the dialog preselects the plain option. For example, a
            // stored -5 gives -2 - (-5) = 3. prepare must run before the listener is set and the
            // dialog is shown.
            case 0: {
                lib3c_widget_content_prefs prefs = (lib3c_widget_content_prefs)target;
                Preference pref = (Preference) this.value;
                lib3c_switch_preference enabled = (lib3c_switch_preference) extra;
                int content = WidgetUtils.getWidgetContent(settings, lib3c_widget_base_prefs.widgetId);
                // decode a switched-off option
                int current = content < -1 ? -2 - content : content;
                ConfirmDialog2 confirm = new ConfirmDialog2(settings, (String) pref.getTitle(), current);
                confirm.prepare();
                confirm.valueListener = new PreferenceClickListener2(prefs, settings, enabled, pref);
                confirm.show();
                return true;
            }
            // Any type other than 0 treats target as a notification fragment and value as a
            // preference key.
            default: {
                lib3c_base_notification_fragment fragment = (lib3c_base_notification_fragment)target;
                String key = (String) this.value;
                PreferenceScreen ps = (PreferenceScreen)extra;
                // -1 means no notification shortcut is stored yet, so one is created. Otherwise
                // the existing one is removed.
                if (Prefs.getNotifShortcutId(settings) == -1) {
                    // Stops here, reporting the click as handled, when NotificationChecks refuses
                    // the key.
                    if (!NotificationChecks.isAllowed(settings, key)) {
                        return true;
                    }

                    try {
                        Intent shortcutIntent = new Intent(settings, lib3c_shortcut_create.class);
                        shortcutIntent.setAction("ccc71.at.get.notif.shortcut");
                        shortcutIntent.putExtra("no.input", true);
                        // The result comes back to the fragment under request code 10. A failure
                        // to start the activity is only logged.
                        fragment.startActivityForResult(shortcutIntent, 10);
                    } catch (Exception ex) {
                        Log.e("3c.ui", "Error loading shortcut creation", ex);
                    }
                } else {
                    // Removal path: disables the hidden-notification preference, resets titles,
                    // summary and icon, and runs ShortcutResetTask.
                    Preference hidden = ps.findPreference(fragment.getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                    if (hidden != null)
                        hidden.setEnabled(false);
                    fragment.shortcutPreference.setTitle(R.string.prefs_shortcut_notif);
                    _p.setSummary(R.string.prefs_notifs_summary);
                    _p.setIcon(ViewUtils.resolveAttr(settings, R.attr.prefs_apps));
                    new ShortcutResetTask(fragment, settings).execute();
                    MessageUtil.show(settings, R.string.text_notif_removed, false);
                }
                return false;
            }
        }
    }
}
