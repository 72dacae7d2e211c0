/*
 * One listener class plays three roles, selected by kind. As a preference click handler, kinds 0
 * to 4 and any other value each open a number dialog seeded with one overlay slot's current widget
 * and attach a new listener of a position kind. As a value callback, that position kind decides
 * which slot key the chosen value is written to. As a color callback, kind 6 stores the text color
 * and any other kind stores the outline color. Each write goes through Prefs.getEditor, cast to
 * DatabasePreferencesEditor, then Prefs.commit, a summary update and refreshOverlay.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.WidgetUtils;

public final class OverlayPrefsListener implements Preference.OnPreferenceClickListener, ColorPickerDialog.ColorCallback, ConfirmDialog2.ValueCallback {
    public final overlay_widget_prefs fragment;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    /**
     * Fixed at construction, so one instance always serves the same role and slot.
     */
    public final int kind;

    public OverlayPrefsListener(final overlay_widget_prefs fragment, final lib3c_ui_settings settings, final Preference preference, int kind) {
        this.kind = kind;
        // The switch has only a default branch, so every kind stores the same three references.
        switch (this.kind) {
            default:
                this.fragment = fragment;
                this.settings = settings;
                this.preference = preference;
                break;
        }
    }

    // Widget outline color and text color

    @Override
    public final void onColorPicked(final int color) {
        // Kind 6 writes the text color; every other kind, including position kinds, writes the
        // outline color.
        switch (this.kind) {
            case 6: {
                // The editor is stored into through a cast, so Prefs.getEditor must return a
                // DatabasePreferencesEditor or a ClassCastException is thrown.
                SharedPreferences.Editor editor = Prefs.getEditor();
                String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR);
                // Eight uppercase hex digits with alpha first: opaque red 0xFFFF0000 becomes
                // "#FFFF0000", and a negative int prints as its 32-bit pattern.
                String text = String.format("#%08X", Integer.valueOf(color));
                ((DatabasePreferencesEditor) editor).storeValue(key, text);
                Prefs.commit(editor);
                SpannableString summary = new SpannableString(this.fragment.getResources().getString(R.string.prefs_widget_text_color_summary));
                // The span runs from 0 to the summary length, so the whole summary is drawn in the
                // picked color.
                summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
                this.preference.setSummary(summary);
                // The refresh comes after the commit, so the overlay is redrawn once the new value
                // is saved.
                this.fragment.refreshOverlay(this.settings);
                break;
            }
            default: {
                SharedPreferences.Editor editor = Prefs.getEditor();
                String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR);
                String text = String.format("#%08X", Integer.valueOf(color));
                ((DatabasePreferencesEditor) editor).storeValue(key, text);
                Prefs.commit(editor);
                // Color 0, transparent black, still stores "#00000000" but the summary shows the
                // system default text instead of an invisible tint.
                if (color != 0) {
                    SpannableString summary = new SpannableString(this.fragment.getResources().getString(R.string.prefs_widget_outline_color_summary));
                    summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
                    this.preference.setSummary(summary);
                } else {
                    this.preference.setSummary(this.fragment.getString(R.string.system_default));
                }
                this.fragment.refreshOverlay(this.settings);
            }
        }
    }

    // Widgets positions

    @Override
    public final void onValueChanged(final int value) {
        // Kinds 8 to 12 each save one slot; all others, including the 13 set by click kind 0, save
        // the top-right slot.
        switch (this.kind) {
            case 8 : {
                String text = String.valueOf(value);
                // Storing and refreshing happen only when the value differs from what is saved, so
                // picking the current widget again changes nothing.
                if (OverlaySettings.getTopCenter(this.settings) != value) {
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER);
                    ((DatabasePreferencesEditor) editor).storeValue(key, text);
                    Prefs.commit(editor);
                    // The label is built from the value read back after the commit, so it shows
                    // what was actually stored.
                    this.preference.setSummary(WidgetUtils.getWidgetLabel(this.settings, OverlaySettings.getTopCenter(this.settings)));
                    this.fragment.refreshOverlay(this.settings);
                }
                return;
            }
            // Same compare, store, relabel and refresh steps as kind 8, applied to the bottom-left
            // slot.
            case 9 : {
                String text = String.valueOf(value);
                if (OverlaySettings.getBottomLeft(this.settings) != value) {
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT);
                    ((DatabasePreferencesEditor) editor).storeValue(key, text);
                    Prefs.commit(editor);
                    this.preference.setSummary(WidgetUtils.getWidgetLabel(this.settings, OverlaySettings.getBottomLeft(this.settings)));
                    this.fragment.refreshOverlay(this.settings);
                }
                return;
            }
            // Top-left slot, reached from click kind 4.
            case 10 : {
                String text = String.valueOf(value);
                if (OverlaySettings.getTopLeft(this.settings) != value) {
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT);
                    ((DatabasePreferencesEditor) editor).storeValue(key, text);
                    Prefs.commit(editor);
                    this.preference.setSummary(WidgetUtils.getWidgetLabel(this.settings, OverlaySettings.getTopLeft(this.settings)));
                    this.fragment.refreshOverlay(this.settings);
                }
                return;
            }
            // Bottom-center slot, reached from click kind 3.
            case 11 : {
                String text = String.valueOf(value);
                if (OverlaySettings.getBottomCenter(this.settings) != value) {
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER);
                    ((DatabasePreferencesEditor) editor).storeValue(key, text);
                    Prefs.commit(editor);
                    this.preference.setSummary(WidgetUtils.getWidgetLabel(this.settings, OverlaySettings.getBottomCenter(this.settings)));
                    this.fragment.refreshOverlay(this.settings);
                }
                return;
            }
            // Bottom-right slot, reached from click kind 1.
            case 12 : {
                String text = String.valueOf(value);
                if (OverlaySettings.getBottomRight(this.settings) != value) {
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT);
                    ((DatabasePreferencesEditor) editor).storeValue(key, text);
                    Prefs.commit(editor);
                    this.preference.setSummary(WidgetUtils.getWidgetLabel(this.settings, OverlaySettings.getBottomRight(this.settings)));
                    this.fragment.refreshOverlay(this.settings);
                }
                return;
            }
            // Handles kind 13 from click kind 0, and any kind not matched above, as the top-right
            // slot.
            default: {
                String text = String.valueOf(value);
                if (OverlaySettings.getTopRight(this.settings) != value) {
                    SharedPreferences.Editor editor = Prefs.getEditor();
                    String key = this.settings.getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT);
                    ((DatabasePreferencesEditor) editor).storeValue(key, text);
                    Prefs.commit(editor);
                    this.preference.setSummary(WidgetUtils.getWidgetLabel(this.settings, OverlaySettings.getTopRight(this.settings)));
                    this.fragment.refreshOverlay(this.settings);
                }
            }
        }
    }

    // Position pickers

    @Override
    public final boolean onPreferenceClick(final Preference ignored) {
        ConfirmDialog2 confirm;
        // Each click kind seeds the dialog from one slot and hands results to a listener for the
        // same slot: 0 to 13, 1 to 12, 2 to 8, 3 to 11, 4 to 10, and any other to 9.
        switch (this.kind) {
            case 0:
                // The title is cast to String, so a title set as another CharSequence type throws
                // ClassCastException here.
                confirm = new ConfirmDialog2(this.settings, (String)this.preference.getTitle(), OverlaySettings.getTopRight(this.settings));
                confirm.setup();
                // The callback is attached after setup and before show, so it is in place before
                // the dialog can report a value.
                confirm.callback = new OverlayPrefsListener(this.fragment, this.settings, this.preference, 13);
                confirm.show();
                // Returning true tells the preference framework the click was handled.
                return true;
            case 1:
                confirm = new ConfirmDialog2(this.settings, (String)this.preference.getTitle(), OverlaySettings.getBottomRight(this.settings));
                confirm.setup();
                confirm.callback = new OverlayPrefsListener(this.fragment, this.settings, this.preference, 12);
                confirm.show();
                return true;
            case 2 :
                confirm = new ConfirmDialog2(this.settings, (String)this.preference.getTitle(), OverlaySettings.getTopCenter(this.settings));
                confirm.setup();
                confirm.callback = new OverlayPrefsListener(this.fragment, this.settings, this.preference, 8);
                confirm.show();
                return true;
            case 3 :
                confirm = new ConfirmDialog2(this.settings, (String)this.preference.getTitle(), OverlaySettings.getBottomCenter(this.settings));
                confirm.setup();
                confirm.callback = new OverlayPrefsListener(this.fragment, this.settings, this.preference, 11);
                confirm.show();
                return true;
            case 4 :
                confirm = new ConfirmDialog2(this.settings, (String)this.preference.getTitle(), OverlaySettings.getTopLeft(this.settings));
                confirm.setup();
                confirm.callback = new OverlayPrefsListener(this.fragment, this.settings, this.preference, 10);
                confirm.show();
                return true;
            default :
                confirm = new ConfirmDialog2(this.settings, (String)this.preference.getTitle(), OverlaySettings.getBottomLeft(this.settings));
                confirm.setup();
                confirm.callback = new OverlayPrefsListener(this.fragment, this.settings, this.preference, 9);
                confirm.show();
                return true;
        }
    }

}
