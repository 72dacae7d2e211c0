/*
 * Connects the widget content preferences to the values WidgetUtils stores for the current widget
 * id. A number picked in a dialog updates the primary or secondary value. A switch change sets the
 * flag. A click opens the shortcut creation screen for either the click or the label-click action.
 * Changes to values and flags end with updateWidget. Clicks start the creation screen through the
 * prefs object, so its result comes back there under request code 2 or 4.
 */
package app.core;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * kind chooses the action. In onValueSelected, 3 sets the primary value and anything else the
 * secondary. In onPreferenceClick, 1 edits the click shortcut and anything else the label click
 * shortcut. onPreferenceChange ignores kind.
 */
public final class PrefsClickListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ConfirmDialog2.ValueListener
{
    public final int kind;
    /**
     * The prefs screen all actions act on; its activity is used for storage and for launching.
     */
    public final lib3c_widget_content_prefs prefs;

    @Override
    public void onValueSelected(int newValue) {
        switch (kind) {
            case 3: {
                final lib3c_widget_content_prefs instance =
                        prefs;
                final int number =
                        newValue;

                // Stored as a string, but compared with the old value as an int.
                final String newVal = String.valueOf(number);
                final int oldVal = WidgetUtils.getPrimaryValue(instance.activity, lib3c_widget_base_prefs.widgetId);
                // The value and updateValue change only when the number is new, but updateWidget
                // always runs. Picking 3 stores "3" and passes 2 to updateValue.
                if (oldVal != newValue) {
                    WidgetUtils.setPrimaryValue(instance.activity, lib3c_widget_base_prefs.widgetId, newVal);
                    instance.updateValue(newValue - 1);
                }
                instance.updateWidget();
                return;
            }
            default: {
                final lib3c_widget_content_prefs instance =
                        prefs;
                final int number =
                        newValue;

                final String newVal = String.valueOf(number);
                // Same flow as the primary case, using the secondary value.
                final int oldVal = WidgetUtils.getSecondaryValue(instance.activity, lib3c_widget_base_prefs.widgetId);
                if (oldVal != newValue) {
                    WidgetUtils.setSecondaryValue(instance.activity, lib3c_widget_base_prefs.widgetId, newVal);
                    instance.updateValue(newValue - 1);
                }
                instance.updateWidget();
                return;
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference v, Object newValue) {
        final lib3c_widget_content_prefs instance =
                prefs;
        // The new value must be a Boolean; any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        final boolean val =
                (Boolean) newValue;

        // Every instance writes the same flag, whatever its kind.
        WidgetUtils.setFlag(instance.activity, lib3c_widget_base_prefs.widgetId, val);
        instance.updateWidget();
        // Returning true lets the preference keep the new state.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference v) {
        switch (kind) {
            case 1: {
                final lib3c_widget_content_prefs params =
                        prefs;

                try {
                    Intent intent = new Intent(params.activity, lib3c_shortcut_create.class);
                    intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                    intent.putExtra("no.input", true);
                    // Passes the widget's current click shortcut id to the creation screen.
                    intent.putExtra("ccc71.shortcut.ID", WidgetUtils.getClickShortcut(params.activity, lib3c_widget_base_prefs.widgetId));
                    intent.putExtra("title", R.string.prefs_title_widget_click);
                    intent.putExtra("no.theming", true);

                    // Request code 2 marks the result as the click shortcut.
                    params.startActivityForResult(intent, 2);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Error loading shortcut creation", e);
                }
                // Returning false leaves the click unconsumed, even after the activity has
                // started.
                return false;
            }
            default: {
                final lib3c_widget_content_prefs params =
                        prefs;

                try {
                    Intent intent = new Intent(params.activity, lib3c_shortcut_create.class);
                    intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                    intent.putExtra("no.input", true);
                    // Uses the label-click shortcut id and title instead.
                    intent.putExtra("ccc71.shortcut.ID", WidgetUtils.getLabelClickShortcut(params.activity, lib3c_widget_base_prefs.widgetId));
                    intent.putExtra("title", R.string.prefs_title_widget_label_click);
                    intent.putExtra("no.theming", true);

                    // Request code 4 marks the result as the label-click shortcut.
                    params.startActivityForResult(intent, 4);
                } catch (Exception e) {
                    Log.e("3c.widgets", "Error loading shortcut creation", e);
                }
                return false;
            }
        }
    }

    public PrefsClickListener(lib3c_widget_content_prefs contentPrefs, int listenerKind) {
        this.prefs = contentPrefs;
        this.kind = listenerKind;
    }

}
