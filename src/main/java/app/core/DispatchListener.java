/*
 * One listener object serves many screens. Each constructor stores a target and a fixed kind
 * number, and each callback casts target to the type that its kind implies. test, onResult and
 * onSelected branch on kind, while getInterpolation, onColorPicked and onPreferenceChange each
 * assume one kind (0, 13 and 15). A callback must only be used on an instance built for a matching
 * target, or the cast throws ClassCastException.
 */
package app.core;

import android.app.Activity;
import android.content.ClipData;
import android.widget.ListView;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.core.util.Predicate;
import androidx.preference.Preference;

import ccc71.cpu.huawei.R;

import java.util.Objects;

import lib3c.ui.activities.lib3c_activity_inapps;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.ui.widgets.ActionPopup;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class DispatchListener implements Interpolator, Predicate, ConfirmDialog.ResultListener, lib3c_drop_down.OnSelectionListener, ColorPickerDialog.ColorCallback, ActionPopup.Listener, Preference.OnPreferenceChangeListener {
    /**
     * Set once by the constructor overload and read by the switch statements. It ties each
     * callback to the target type it casts to.
     */
    public final int kind;
    public final Object target;

    public DispatchListener(ProfileFragment target) {
        this.kind = 12;
        this.target = target;
    }

    public DispatchListener(CalendarFilter target) {
        this.kind = 2;
        this.target = target;
    }

    public DispatchListener(CpuController target) {
        this.kind = 3;
        this.target = target;
    }

    public DispatchListener(VoltageFragment target) {
        this.kind = 5;
        this.target = target;
    }

    public DispatchListener(lib3c_ui_settings target) {
        this.kind = 9;
        this.target = target;
    }

    public DispatchListener(ShortcutsActivity target) {
        this.kind = 10;
        this.target = target;
    }

    public DispatchListener(SettingsTaskHolder target) {
        this.kind = 4;
        this.target = target;
    }

    public DispatchListener(String target) {
        this.kind = 0;
        this.target = target;
    }

    public DispatchListener(java.util.function.Predicate target) {
        this.kind = 1;
        this.target = target;
    }

    public DispatchListener(lib3c_activity_inapps target) {
        this.kind = 11;
        this.target = target;
    }

    public DispatchListener(lib3c_shortcut_create target) {
        this.kind = 13;
        this.target = target;
    }

    public DispatchListener(lib3c_drop_down target) {
        this.kind = 14;
        this.target = target;
    }

    public DispatchListener(lib3c_widget_prefs target) {
        this.kind = 15;
        this.target = target;
    }

    /**
     * Kind 0 only: target is an easing name, looked up again on every call and evaluated at f,
     * with the result cast to float.
     */
    @Override
    public float getInterpolation(float f) {
        return (float) Easing.getInterpolator((String) this.target).get(f);
    }

    /**
     * Kind 1 forwards to the wrapped java.util.function.Predicate with the argument cast to
     * ClipData.Item. Every other kind is treated as kind 2 and returns whether the holder's
     * calendar is in the filter's selectedIds.
     */
    @Override
    public boolean test(Object obj) {
        switch (this.kind) {
            case 1:
                return ((java.util.function.Predicate) this.target).test((ClipData.Item) obj);
            default:
                return ((CalendarFilter) this.target).selectedIds.contains(((CalendarHolder2) obj).calendar);
        }
    }

    /**
     * confirmed is the dialog answer. Kinds 3 and 10 and the default case act only when it is
     * true, while kinds 9 and 11 recreate their activity either way.
     */
    @Override
    public void onResult(boolean confirmed) {
        switch (this.kind) {
            case 3: {
                CpuController fragment = (CpuController) this.target;
                int state = CpuController.state;
                Objects.requireNonNull(fragment);
                // The getActivity check skips the toggle once the fragment is detached. The result
                // of toggleMultiCore is both kept in multiCpu and saved under the "multiCpu" key.
                if (confirmed && fragment.getActivity() != null) {
                    ViewUtils.save("multiCpu", fragment.multiCpu = fragment.toggleMultiCore());
                }
                return;
            }
            case 9: {
                Activity activity = (lib3c_ui_settings) this.target;
                int state = lib3c_ui_settings.state;
                activity.recreate();
                return;
            }
            case 10: {
                ShortcutsActivity activity = (ShortcutsActivity) this.target;
                int state = ShortcutsActivity.state;
                Objects.requireNonNull(activity);
                if (confirmed) {
                    ShortcutListAdapter.clearCache(activity);
                    activity.shortcutCache = null;
                }
                return;
            }
            case 11: {
                Activity activity = (lib3c_activity_inapps) this.target;
                int state = lib3c_activity_inapps.state;
                activity.recreate();
                return;
            }
            // Every kind not listed above is treated as kind 12, a ProfileFragment. A confirmed
            // answer starts a new ProfileTask.
            default: {
                ProfileFragment fragment = (ProfileFragment) this.target;
                int state = ProfileFragment.state;
                Objects.requireNonNull(fragment);
                if (confirmed) {
                    new ProfileTask(fragment).execute(new Void[0]);
                }
                return;
            }
        }
    }

    @Override
    public void onSelected(lib3c_drop_down dropDown, int position) {
        // Only kind 4 has its own branch. Every other kind is handled as a VoltageFragment.
        int kind = this.kind;
        int index = 0;
        switch (kind) {
            case 4: {
                SettingsTaskHolder page = (SettingsTaskHolder) this.target;
                ((ListView) page.fragment.rootView.findViewById(R.id.governor_settings)).setAdapter(null);
                page.fragment.rootView.findViewById(R.id.progress_indicator).setVisibility(0);
                // The chosen entry is stored in both the page and its fragment, so later reads
                // from either one see the same governor path.
                page.fragment.governor_path = page.path = dropDown.getSelectedEntry();
                new LoadGovernorsTask(page).execute(new Void[0]);
                return;
            }
            default: {
                VoltageFragment fragment = (VoltageFragment) this.target;
                // position is zero-based and the voltage column one-based (column 0 holds the
                // frequency). Example: position 0 gives 1.
                fragment.voltageColumn = position + 1;
                int length = fragment.voltageBars.length;
                // Every bar is updated so each one reflects the new column.
                for (; index < length; index++) {
                    fragment.refreshBar(index);
                }
                return;
            }
        }
    }

    /**
     * Kind 13 only. Stores the color and re-tints the edit icon in the variant for the current
     * theme. It then replaces the list adapter with one built with the new color, from the default
     * entries when useDefaults is set and from getEntries otherwise.
     */
    @Override
    public void onColorPicked(int color) {
        lib3c_shortcut_create activity = (lib3c_shortcut_create) this.target;
        activity.color = color;
        activity.colorView.setImageDrawable(DrawableHelper.loadTintedBitmap(activity, ViewUtils.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, activity.color));
        ShortcutListAdapter adapter;
        adapter = new ShortcutListAdapter(activity, activity.useDefaults ? ShortcutCatalog.defaultEntries : activity.getEntries(), activity.selection, !activity.editing, true, false, activity.options, activity.color);
        activity.listView.setAdapter(adapter);
        // Rebinds the child click listener, then expands every group of the new adapter, from
        // index 0 to groups.length - 1.
        activity.listView.setOnChildClickListener(activity);
        int length = adapter.groups.length;
        for (int i = 0; i < length; i++) {
            activity.listView.expandGroup(i);
        }
    }

    /**
     * Kind 15 only. The value must be a numeric String, because parseInt throws
     * NumberFormatException otherwise. A WidgetRefresher is created for the prefs without keeping
     * a reference, and returning true lets the preference store the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        lib3c_widget_prefs prefs = (lib3c_widget_prefs) this.target;
        int state = lib3c_widget_prefs.state;
        Objects.requireNonNull(prefs);
        prefs.updateRefreshSummary(preference, Integer.parseInt((String) value));
        new WidgetRefresher(prefs);
        return true;
    }
}
