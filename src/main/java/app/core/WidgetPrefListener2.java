/*
 * Handles edits to the look preferences of the widget whose id is in the static
 * lib3c_widget_base_prefs.widgetId. The mode set at construction decides what a change writes. For
 * list choices, modes 1, 2, 5 and 6 set icon top, icon, alternate icon and extra icon, and any
 * other mode sets the icon style. For picked colours, mode 0 sets the background, mode 3 the
 * foreground, and any other mode the secondary colour. Every path stores the value, updates the
 * preference's dialog icon or summary, and then calls lookPrefs.applyChanges().
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class WidgetPrefListener2 implements ColorPickerDialog.ColorCallback, Preference.OnPreferenceChangeListener {
  public final lib3c_widget_look_prefs lookPrefs;
  public final Preference preference;
  public final int mode;

  public WidgetPrefListener2(lib3c_widget_look_prefs lookPrefs, Preference preference, int id)
  {
    this.mode = id;
    // The switch has only a default branch, so every id stores the same two references; the id
    // matters only as the mode.
    switch (id) {
      default:
        this.lookPrefs = lookPrefs;
        this.preference = preference;
    }
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    switch (mode) {
      case 1: {
        // newValue is the list entry's string value and must parse as an int, or parseInt throws
        // NumberFormatException.
        int iconIndex = Integer.parseInt((String) newValue);
        DebugLog.logWithId(new StringBuilder("New widget icon top: "), iconIndex, "3c.widgets");
        WidgetUtils.setWidgetIconTop(lookPrefs.context, lib3c_widget_base_prefs.widgetId, iconIndex);
        // An index of -1 is stored but leaves the dialog icon unchanged.
        if (iconIndex != -1) {
          // Indexes from 128 on refer to the extended icon set
          if (iconIndex >= 128) {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.dischargingIcons[iconIndex - 128]));
          } else {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.iconIds[iconIndex]));
          }
        }
        lookPrefs.applyChanges();
        // Returning true lets the preference keep the new value.
        return true;
      }
      case 2: {
        int iconIndex = Integer.parseInt((String) newValue);
        DebugLog.logWithId(new StringBuilder("New widget icon: "), iconIndex, "3c.widgets");
        WidgetUtils.setWidgetIcon(lookPrefs.context, lib3c_widget_base_prefs.widgetId, iconIndex);
        if (iconIndex != -1) {
          // For example, 130 shows dischargingIcons[2], while 5 shows iconIds[5].
          if (iconIndex >= 128) {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.dischargingIcons[iconIndex - 128]));
          } else {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.iconIds[iconIndex]));
          }
        }
        lookPrefs.applyChanges();
        return true;
      }
      case 5: {
        int iconIndex = Integer.parseInt((String) newValue);
        WidgetUtils.setWidgetIconAlternate(lookPrefs.context, lib3c_widget_base_prefs.widgetId, iconIndex);
        if (iconIndex != -1) {
          if (iconIndex >= 128) {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.dischargingIcons[iconIndex - 128]));
          } else {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.iconIds[iconIndex]));
          }
        }
        lookPrefs.applyChanges();
        return true;
      }
      case 6: {
        int iconIndex = Integer.parseInt((String) newValue);
        WidgetUtils.setWidgetIconExtra(lookPrefs.context, lib3c_widget_base_prefs.widgetId, iconIndex);
        if (iconIndex != -1) {
          if (iconIndex >= 128) {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.dischargingIcons[iconIndex - 128]));
          } else {
            ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.iconIds[iconIndex]));
          }
        }
        lookPrefs.applyChanges();
        return true;
      }
      default: {
        int iconIndex = Integer.parseInt((String) newValue);
        // Unlike the icon modes there is no -1 check here; the index selects straight from row 3
        // of widgetBackgrounds.
        WidgetUtils.setWidgetIconStyle(lookPrefs.context, lib3c_widget_base_prefs.widgetId, iconIndex);
        ((ListPreference) this.preference).setDialogIcon(DrawableHelper.loadDrawable(lookPrefs.context, ResourceTables.widgetBackgrounds[3][iconIndex]));
        lookPrefs.applyChanges();
        return true;
      }
    }
  }

  @Override
  public void onColorPicked(int color) {
    switch (mode) {
      case 0: {
        Context context = lookPrefs.context;
        int widgetId = lib3c_widget_base_prefs.widgetId;
        // Prefs.getEditor() must return a DatabasePreferencesEditor, because the value is stored
        // through that cast before Prefs.commit.
        SharedPreferences.Editor editor = Prefs.getEditor();
        // The widget id is appended to the resource string, so each widget keeps its own
        // background colour.
        String key = context.getString(R.string.PREFSKEY_WIDGET_BG_COLOR) + widgetId;
        // %08X writes all 32 bits as unsigned hex, so 0xFF00FF00 (the int -16711936) is stored as
        // #FF00FF00.
        String value = String.format("#%08X", Integer.valueOf(color));
        ((DatabasePreferencesEditor) editor).storeValue(key, value);
        Prefs.commit(editor);
        // Tint the summary with the picked color
        SpannableString summary = new SpannableString(this.preference.getSummary());
        summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
        this.preference.setSummary(summary);
        lookPrefs.applyChanges();
        break;
      }
      case 3: {
        // Modes 3 and default save through WidgetUtils rather than the editor, then tint the
        // summary the same way mode 0 does.
        WidgetUtils.setWidgetForegroundColor(lookPrefs.context, lib3c_widget_base_prefs.widgetId, color);
        SpannableString summary = new SpannableString(this.preference.getSummary());
        summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
        this.preference.setSummary(summary);
        lookPrefs.applyChanges();
        break;
      }
      default: {
        WidgetUtils.setWidgetSecondaryColor(lookPrefs.context, lib3c_widget_base_prefs.widgetId, color);
        SpannableString summary = new SpannableString(this.preference.getSummary());
        summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
        this.preference.setSummary(summary);
        lookPrefs.applyChanges();
        break;
      }
    }
  }
}
