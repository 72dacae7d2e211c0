/*
 * Opens a file chooser on the voltages folder under the data path when the load button is tapped.
 * The chosen file goes to a VoltageFileSelector, which starts the background load.
 */
package app.core;

import android.view.View;

import ccc71.cpu.huawei.R;

public class LoadClickListener implements View.OnClickListener {
    public final VoltageFragment fragment;

    public LoadClickListener(VoltageFragment vf) {
        fragment = vf;
    }

    public void onClick(View v) {
        // Without a loaded manager there is nothing to apply a file to, and a gone activity cannot
        // host the dialog.
        if (fragment.voltageManager == null || fragment.isActivityGone()) return;

        // Create a file chooser dialog
        VoltageFileSelector selectFileListener = new VoltageFileSelector(this, fragment.voltageManager);
        FileChooserDialog fsd = new FileChooserDialog(fragment.getActivity(), fragment.getString(R.string.text_voltage_select), Prefs.getDataPath(fragment.getActivity()) + "/voltages/", false, selectFileListener);
        fsd.setAllowNewFolder(false);
        fsd.show();
    }
}
