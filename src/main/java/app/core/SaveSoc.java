/*
 * One object handles both clicks. The button click builds the name field, keeps it in input and
 * shows the dialog. The dialog's positive click reads that field back, so it only works after a
 * button click. VoltageSaveTask writes the file under the data path's gpu_voltages folder.
 */
package app.core;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_edit_text;

/**
 * Save button of the GPU voltage page: asks for a name, then saves the voltages under it.
 */
public final class SaveSoc implements View.OnClickListener, DialogInterface.OnClickListener {
    public final VoltageTask voltageTask;
    public EditText input;

    public SaveSoc(VoltageTask voltageTask) {
        this.voltageTask = voltageTask;
    }

    @Override
    public void onClick(View v) {
        // Without an activity there is nothing to build the dialog on.
        if (voltageTask.owner.isActivityGone()) return;
        input = new lib3c_edit_text(voltageTask.owner.getActivity());
        input.setText(R.string.text_voltage_newname);
        // The visible-password variation together with the no-suggestions flag keeps the keyboard
        // from suggesting or correcting words in a file name.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ThemedAlertBuilder builder = DialogFactory.create(voltageTask.owner.getActivity());
        builder.withTitle(R.string.text_save_name);
        builder.withView(input);
        builder.withPositiveButton(R.string.text_yes, this);
        builder.withNegativeButton(R.string.text_no, null);
        builder.showDialog(true);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String gpuVoltageName = input.getText().toString();
        // An empty name saves nothing; the dialog just closes.
        if (gpuVoltageName.length() != 0) {
            FragmentActivity activity = voltageTask.owner.getActivity();
            // A fragment without an activity has no data path to resolve, so the click is
            // ignored.
            if (activity == null) {
                return;
            }
            // Only spaces are replaced: "my set 1" becomes ".../gpu_voltages/my_set_1", and every
            // other character stays as typed.
            String gpuVoltageFile = Prefs.getDataPath(activity) + "/gpu_voltages/" + gpuVoltageName.replace(" ", "_");
            new VoltageSaveTask(voltageTask, gpuVoltageFile).executeTask(new Void[0]);
        }
    }
}
