package lib3c.app.cpu_manager.fragments;

import android.os.Bundle;

import app.core.CpuController;
import app.core.DialogActivity;

/**
 * The CPU popup: the CPU tab in its compact popup layout, in a dialog-styled activity.
 */
public class cpu_popup extends DialogActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        args.putBoolean("ccc71.at.popup", true);
        showFragment(CpuController.class, args);
    }
}
