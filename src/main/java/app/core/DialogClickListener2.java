/*
 * Routes a dialog click to one action, chosen by a type code that the constructor fixes. The
 * actions either save a named profile for the governor, mps, thermal or voltage screens from the
 * typed name, or set a seek bar, voltage bar or widget setting from the typed number, or start a
 * widget import, export or backup task picked by the clicked item. Each constructor pairs a target
 * with its input, and onClick casts both back according to type. The input is usually an EditText
 * whose text is read only when the click arrives; for the widget menu it is a settings object.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_voltage_bar;
import lib3c.widgets.WidgetUtils;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * For every type except 8 this is the EditText read at click time; for type 8 it is the
     * lib3c_ui_settings handed to the widget tasks.
     */
    public final Object input;
    /**
     * The object the chosen branch acts on; onClick casts it back to the class its constructor
     * accepted.
     */
    public final Object target;
    /**
     * Picks the onClick branch: constructors set 0, 1, 2, 3, 5, 6, 7 or 8, and any value without
     * its own case, such as 8, falls to the default branch.
     */
    public final int type;

    public DialogClickListener2(MpdecisionFragment mpdecisionFragment, EditText editText) {
        this.type = 1;
        this.target = mpdecisionFragment;
        this.input = editText;
    }

    public DialogClickListener2(ThermalFragment thermalFragment, EditText editText) {
        this.type = 2;
        this.target = thermalFragment;
        this.input = editText;
    }

    public DialogClickListener2(SaveNameListener listener, EditText editText) {
        this.type = 3;
        this.target = listener;
        this.input = editText;
    }

    public DialogClickListener2(GovernorSettingsFragment governorSettingsFragment, EditText editText) {
        this.type = 0;
        this.target = governorSettingsFragment;
        this.input = editText;
    }

    public DialogClickListener2(lib3c_seek_value_bar seekBar, EditText editText) {
        this.type = 5;
        this.target = seekBar;
        this.input = editText;
    }

    public DialogClickListener2(lib3c_voltage_bar voltageBar, EditText editText) {
        this.type = 6;
        this.target = voltageBar;
        this.input = editText;
    }

    public DialogClickListener2(lib3c_widget_look_prefs lookPrefs, EditText editText) {
        this.type = 7;
        this.target = lookPrefs;
        this.input = editText;
    }

    /**
     * The only constructor whose second argument is not an EditText, because its branch reacts to
     * the clicked item index rather than typed text.
     */
    public DialogClickListener2(lib3c_widget_prefs widgetPrefs, lib3c_ui_settings settings) {
        this.type = 8;
        this.target = widgetPrefs;
        this.input = settings;
    }

    /**
     * i is the index the dialog reports for the click; only the default branch looks at it, and
     * the other branches use the typed text instead.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList valuesFromScreen;
        switch (this.type) {
            case 0:
                GovernorSettingsFragment governorSettingsFragment = (GovernorSettingsFragment) this.target;
                String governorName = ((EditText) this.input).getText().toString();
                int noneFlag = GovernorSettingsFragment.NONE;
                Objects.requireNonNull(governorSettingsFragment);
                // Nothing is saved for an empty name or when the fragment has no loaded settings
                // or governor path. Example: governor_path "ondemand" and name "my gov" give
                // <data>/governors/ondemand.my_gov.
                if (governorName.length() != 0 && (valuesFromScreen = governorSettingsFragment.governor_settings) != null && governorSettingsFragment.governor_path != null) {
                    String governorFile = Prefs.getDataPath(governorSettingsFragment.getActivity()) + "/governors/" + governorSettingsFragment.governor_path + "." + governorName.replace(" ", "_");
                    new GovernorSaveTask(governorSettingsFragment, valuesFromScreen, governorFile).executeTask(new Void[0]);
                }
                return;
            case 1:
                MpdecisionFragment mpdecisionFragment = (MpdecisionFragment) this.target;
                String mpName = ((EditText) this.input).getText().toString();
                int zeroIndex = MpdecisionFragment.ZERO_INDEX;
                Objects.requireNonNull(mpdecisionFragment);
                if (mpName.length() != 0) {
                    // mkdirs creates the mps folder and any missing parents before the file path
                    // is built; it just returns false if the folder already exists.
                    File file = new File(Prefs.getDataPath(mpdecisionFragment.getActivity()) + "/mps");
                    file.mkdirs();
                    // Spaces become underscores, so the name "night mode" is saved as
                    // <data>/mps/night_mode.
                    String mpFile = file.getPath() + "/" + mpName.replace(" ", "_");
                    new ThermalSaveTask(mpdecisionFragment, mpFile).executeTask(new Void[0]);
                    return;
                }
                return;
            case 2:
                ThermalFragment thermalFragment = (ThermalFragment) this.target;
                String thermalName = ((EditText) this.input).getText().toString();
                int defaultIndex = ThermalFragment.DEFAULT_INDEX;
                Objects.requireNonNull(thermalFragment);
                if (thermalName.length() != 0) {
                    // Same steps as the mps case, but under the thermals folder.
                    File thermalDir = new File(Prefs.getDataPath(thermalFragment.getActivity()) + "/thermals");
                    thermalDir.mkdirs();
                    String thermalFile = thermalDir.getPath() + "/" + thermalName.replace(" ", "_");
                    new ThermalSaveTask2(thermalFragment, thermalFile).executeTask(new Void[0]);
                    return;
                }
                return;
            case 3:
                SaveNameListener saveListener = (SaveNameListener) this.target;
                String voltageName = ((EditText) this.input).getText().toString();
                Objects.requireNonNull(saveListener);
                // The voltage manager is taken from the listener's fragment before the name check,
                // and the task receives it together with the path.
                CpuManager currentManager = saveListener.fragment.voltageManager;
                if (voltageName.length() != 0) {
                    // Names are rewritten as in the other cases: "low v" becomes
                    // <data>/voltages/low_v.
                    String voltageFile = Prefs.getDataPath(saveListener.fragment.getActivity()) + "/voltages/" + voltageName.replace(" ", "_");
                    new VoltageSaveTask2(saveListener, currentManager, voltageFile).executeTask(new Void[0]);
                }
                return;
            case 5:
                lib3c_seek_value_bar seekBar = (lib3c_seek_value_bar) this.target;
                String seekText = ((EditText) this.input).getText().toString();
                int seekState = lib3c_seek_value_bar.DEFAULT_STATE;
                Objects.requireNonNull(seekBar);
                try {
                    // The typed value is clamped to the bar's range before it is applied. Example:
                    // with minValue 100 and maxValue 500, "700" sets 500, "50" sets 100 and "300"
                    // sets 300; non-numeric or empty text leaves the bar unchanged.
                    int parseInt = Integer.parseInt(seekText);
                    int max = seekBar.maxValue;
                    if (parseInt > max) {
                        parseInt = max;
                    } else {
                        int min = seekBar.minValue;
                        if (parseInt < min) {
                            parseInt = min;
                        }
                    }
                    seekBar.setValue(parseInt);
                    return;
                } catch (NumberFormatException ignored) {
                    return;
                }
            case 6:
                lib3c_voltage_bar voltageBar = (lib3c_voltage_bar) this.target;
                String voltageText = ((EditText) this.input).getText().toString();
                int voltageState = lib3c_voltage_bar.DEFAULT_STATE;
                Objects.requireNonNull(voltageBar);
                try {
                    // Unlike the seek bar case, the parsed value reaches setValue without
                    // clamping; text that is not a number changes nothing.
                    voltageBar.setValue(Integer.parseInt(voltageText));
                } catch (NumberFormatException ignored) {
                    // not a number, keep the current value
                }
                return;
            case 7:
                lib3c_widget_look_prefs lookPrefs = (lib3c_widget_look_prefs) this.target;
                String lookText = ((EditText) this.input).getText().toString();
                int lookState = lib3c_widget_look_prefs.DEFAULT_STATE;
                Objects.requireNonNull(lookPrefs);
                try {
                    // Stores the typed number for this widget's id under the key held in
                    // lib3c_widget_base_prefs.editedKey; text that is not a number stores nothing.
                    WidgetUtils.set(lookPrefs.widgetId, lib3c_widget_base_prefs.editedKey, Integer.parseInt(lookText));
                    return;
                } catch (NumberFormatException ignored) {
                    return;
                }
            default:
                lib3c_widget_prefs widgetPrefs = (lib3c_widget_prefs) this.target;
                lib3c_ui_settings settings = (lib3c_ui_settings) this.input;
                int defaultValue = lib3c_widget_prefs.DEFAULT_VALUE;
                Objects.requireNonNull(widgetPrefs);
                // i is the position of the chosen item: 0 imports, 1 exports, 2 backs up, and any
                // other value, including negative button codes, does nothing.
                if (i == 0) {
                    new WidgetImportTask(widgetPrefs, settings).executeTask(new Void[0]);
                    return;
                } else if (i == 1) {
                    new WidgetExportTask(widgetPrefs, settings).executeTask(new Void[0]);
                    return;
                } else if (i != 2) {
                    return;
                } else {
                    new WidgetBackupTask(widgetPrefs, settings).executeTask(new Void[0]);
                    return;
                }
        }
    }
}
