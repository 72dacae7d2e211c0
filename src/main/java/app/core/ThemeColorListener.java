/*
 * Receives a picked color and, by kind, saves it as the user, system or kernel color, tints the
 * matching preference summary with it, then asks the settings to update the theme. Kind 0 edits
 * the user color, 1 the system color, and any other value the kernel color.
 */
package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ThemeColorListener implements ColorPickerDialog.ColorCallback {
    public final lib3c_theme_colors_fragment fragment;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final int kind;

    public ThemeColorListener(final lib3c_theme_colors_fragment fragment, final lib3c_ui_settings settings, final Preference preference, int kind) {
        // kind is fixed at construction, so one instance always edits the same color.
        this.kind = kind;
        this.fragment = fragment;
        this.settings = settings;
        this.preference = preference;
    }

    @Override
    public final void onColorPicked(final int color) {
        switch (this.kind) {
            case 0: {
                // The color is saved before updateTheme is called, so the theme update runs after
                // the new value is stored.
                Prefs.setUserColor(this.settings, color);
                SpannableString summary = new SpannableString(this.fragment.getString(R.string.prefs_summary_user_color));
                // The span covers the whole summary from 0 to its length; for example 0xFF00FF00
                // draws the summary text green.
                summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
                this.preference.setSummary(summary);
                this.settings.updateTheme();
                return;
            }
            case 1: {
                Prefs.setSystemColor(this.settings, color);
                SpannableString summary = new SpannableString(this.fragment.getString(R.string.prefs_summary_system_color));
                summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
                this.preference.setSummary(summary);
                this.settings.updateTheme();
                return;
            }
            // Every kind other than 0 and 1 lands here and sets the kernel color.
            default: {
                Prefs.setKernelColor(this.settings, color);
                SpannableString summary = new SpannableString(this.fragment.getString(R.string.prefs_summary_kernel_color));
                summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
                this.preference.setSummary(summary);
                this.settings.updateTheme();
                break;
            }
        }
    }

}
