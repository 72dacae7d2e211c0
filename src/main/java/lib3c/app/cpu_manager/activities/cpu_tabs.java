/*
 * Builds the main tabbed screen. Summary, graphics, CPU and GPU tabs are always added, then
 * optional tabs that depend on device support and root access, with the profiler tab last. After
 * the adapter is set up, the tab named by the intent extra is selected, and the tab strip is
 * initialised if the layout has one.
 */
package lib3c.app.cpu_manager.activities;

import android.os.Bundle;

import app.core.CpuController;
import app.core.CpuGpuSummaryFragment;
import app.core.CpuManager;
import app.core.CpuSummaryFragment;
import app.core.CpuTimesFragment;
import app.core.GovernorSettingsFragment;
import app.core.GpuFragment;
import app.core.MpDecisionConfig;
import app.core.MpdecisionFragment;
import app.core.ProfileFragment;
import app.core.TabbedActivity;
import app.core.ThermalControl;
import app.core.ThermalFragment;
import app.core.VoltageFragment;

import ccc71.cpu.huawei.R;
import lib3c.lib3c_root;

/**
 * The main screen: the CPU, GPU, CPU tuning and profiles tabs. The extra ccc71.at.cpu_id names the tab to open, as the
 * shortcuts pass it.
 */
public class cpu_tabs extends TabbedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_tabs);

        addTab("summary", getString(R.string.text_summary), CpuSummaryFragment.class, null);
        addTab("graphics", getString(R.string.text_graphics), CpuGpuSummaryFragment.class, null);
        addTab("cpu", getString(R.string.text_cpu), CpuController.class, null);
        addTab("gpu", getString(R.string.text_gpu), GpuFragment.class, null);
        // A tab shows only where the device offers what it reads, as the shortcuts to it require.
        if (CpuManager.hasTimeInState()) {
            addTab("times", getString(R.string.text_cpu_times), CpuTimesFragment.class, null);
        }
        // Voltage control support is checked against this activity as context.
        if (CpuManager.isVoltageControl(this)) {
            addTab("volt", getString(R.string.text_shortcut_open_voltage), VoltageFragment.class, null);
        }
        // Governor, thermal and MP decision tabs all need root; thermal and MP decision each also
        // need their own support check, so a rooted device may still show neither.
        if (lib3c_root.isRooted()) {
            addTab("govs", getString(R.string.text_shortcut_open_cpu_govs), GovernorSettingsFragment.class, null);
            if (ThermalControl.isSupported()) {
                addTab("thermald", getString(R.string.text_shortcut_open_cpu_thermald), ThermalFragment.class, null);
            }
            if (MpDecisionConfig.isAvailable()) {
                addTab("mpd", getString(R.string.text_shortcut_open_cpu_mp), MpdecisionFragment.class, null);
            }
        }
        addTab("profiler", getString(R.string.text_device_profiler), ProfileFragment.class, null);
        setupAdapter();
        // Without the extra, no tab is selected here.
        String tab = getIntent().getStringExtra("ccc71.at.cpu_id");
        if (tab != null) {
            selectTab(tab);
        }
        if (tabStrip != null) {
            tabStrip.initTabs();
        }
    }

    @Override
    public String getHelpUrl() {
        return "https://app.example/android/?q=node/456";
    }

    @Override
    public String describe() {
        // No description is given for this screen.
        return null;
    }
}
