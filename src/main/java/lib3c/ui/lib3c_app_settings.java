/*
 * Builds the support bundle and fills in app-specific hooks for the shared settings layer. Most
 * hooks return fixed classes or resources or do nothing; the real work is in addSupportFiles. That
 * method opens four text files under directory/support through the SupportEmailSender and fills
 * them in a fixed order: preferences, install and boot state, CPU, GPU, thermal and voltage
 * details, tweak settings, raw sysfs dumps, then mount points. It reports progress between steps
 * by casting the Marker to ProgressTask. The streams are opened at the start and closed at the
 * end, except prefs.txt, which is closed as soon as it is written.
 */
package lib3c.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.core.BootTimeInfo;
import app.core.CpuManager;
import app.core.CpuPrefs;
import app.core.ExtensionHooks;
import app.core.FormatUtils;
import app.core.GpuControl;
import app.core.GpuControlInterface;
import app.core.Marker;
import app.core.MagiskPaths;
import app.core.MpDecisionConfig;
import app.core.PathFiles;
import app.core.Prefs;
import app.core.ProgressTask;
import app.core.StorageScanner;
import app.core.StringUtils2;
import app.core.Strings;
import app.core.SupportEmailSender;
import app.core.ThermalControl;

import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lib3c.lib3c;
import lib3c.service.boot.lib3c_boot_receiver;

public class lib3c_app_settings implements ExtensionHooks {

    /**
     * Returns the settings screen class from ccc71.st.cpu, not from this package.
     */
    @Override
    public Class<?> getSettingsActivity() {
        return settings.class;
    }

    public Class<?> getStringClass() {
        return Strings.class;
    }

    /**
     * Empty body: the call succeeds and clears nothing.
     */
    @Override
    public void clearCache(Context context) {
    }

    /**
     * Empty body: imported settings are left exactly as read, with no per-app adjustment.
     */
    @Override
    public void updateImportedSettings(Context context, String file, String prefix) {
    }

    /**
     * Returns the XML resource that lists the preference headers.
     */
    @Override
    public int getHeaderId() {
        return R.xml.at_hcs_headers;
    }

    /**
     * Empty body: no widget data is written.
     */
    @Override
    public void exportWidgets(Context context) {
    }

    /**
     * The window argument must be a ProgressTask, since each progress step casts it. Any other
     * Marker throws ClassCastException at the first update, after prefs.txt is already written.
     * The first progress argument stays 70, while the second climbs 25, 30, 35, 40, 50 as the
     * sections finish.
     */
    @Override
    public void addSupportFiles(Context context, SupportEmailSender es, String directory, Marker window) {
        // One instance serves the instance queries below, while several results come from static
        // CpuManager fields that these calls fill in.
        CpuManager cpuManager = new CpuManager(context);

        BootTimeInfo boot = new BootTimeInfo();

        // prepare files to export for support
        BufferedOutputStream debug_lib3c = es.openOutputStream(directory + "/support/app_extra_info.txt");
        // Each stream gets one topic: cpu_info.txt for CPU and GPU, mount_info.txt for storage,
        // and app_extra_info.txt for install and boot state.
        BufferedOutputStream debug_cpu = es.openOutputStream(directory + "/support/cpu_info.txt");
        BufferedOutputStream debug_proc = es.openOutputStream(directory + "/support/process_info.txt");
        BufferedOutputStream debug_mount = es.openOutputStream(directory + "/support/mount_info.txt");

        // dump prefs file per key
        Map<String, ?> keys = Prefs.getPrefs().cache;
        BufferedOutputStream prefs = es.openOutputStream(directory + "/support/prefs.txt");
        // Keys are sorted ignoring case. Because the set treats "Foo" and "foo" as equal, only the
        // first of such a pair is listed.
        Set<String> sortedSettings = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        sortedSettings.addAll(keys.keySet());
        for (String setting : sortedSettings) {
            Object value = keys.get(setting);
            // Each entry is written as "key = value" with a CRLF ending. A null value prints as
            // the word null, for example "theme = null".
            es.writeText(prefs, setting + " = " + (value == null ? "null" : value.toString()) + "\r\n");
        }
        // prefs.txt is complete here, so it is closed at once; a failure on close is ignored.
        try { prefs.close(); } catch (Exception ignored) { }

        // update progress
        ((ProgressTask)window).updateProgress(70, 25, "Adding installation information");

        // get boot receiver state
        PackageManager pm = context.getPackageManager();

        ComponentName componentBootService = new ComponentName(context, lib3c_boot_receiver.class);
        // The raw PackageManager state integer is written: 0 default, 1 enabled, 2 disabled.
        int stateBootService = pm.getComponentEnabledSetting(componentBootService);
        es.writeText(debug_lib3c, "Boot service: " + stateBootService + "\r\n");

        MagiskPaths magisk = new MagiskPaths(context);
        // Two booleans, Magisk installed and module active, separated by " / ".
        es.writeText(debug_lib3c, "Magisk: " + magisk.isMagiskInstalled() + " / " + magisk.isModuleActive() + "\r\n\r\n");

        // get processors info
        es.writeText(debug_lib3c, "Tegra Processor: " + CpuManager.cpuUserCapExists.booleanValue() + "\r\n\r\n");

        // get kernel runtime
        Date startTime = new Date();
        // Both durations are converted from milliseconds to seconds before formatting.
        long awakeTime = boot.getAwakeTime() / 1000;
        // Uptime is wall-clock now minus kernel start. For example, a kernel that started
        // 7,200,000 ms ago gives 7200 s.
        long runTime = (startTime.getTime() - boot.kernelStartMillis) / 1000;

        es.writeText(debug_lib3c, "Up-time: " + FormatUtils.formatDuration(runTime) + " / " + FormatUtils.formatDuration(awakeTime) + "\r\n");
        es.writeText(debug_lib3c, "Start-time: " + new Date(boot.kernelStartMillis).toLocaleString() + " / " + new Date(boot.bootTimeMillis).toLocaleString() + "\r\n");
        es.writeText(debug_lib3c, "\r\n");

        // update progress
        ((ProgressTask)window).updateProgress(70, 30, "Adding CPU information");

        // get cpu info details
        es.writeText(debug_cpu, "CPU information (" + Build.MODEL + " - " + Build.PRODUCT + " - " + Build.DEVICE + ")\r\n\r\n");

        // get gpu info details
        es.writeText(debug_cpu, "GPU information (" + GpuControl.getGlRenderer() + ")\r\n\r\n");

        // check CPU details
        es.writeText(debug_cpu, "Number of CPUs:" + cpuManager.getFrequencyDomainCount() + "\r\n");
        es.writeText(debug_cpu, "Number of cores:" + CpuManager.cpuCount + " (online:" + cpuManager.getOnlineCpus().size() + ")\r\n");
        // A value of -1 triggers one read of CPU 0 to probe the frequency file. After that, only
        // -2 counts as unsupported.
        if (CpuManager.freqFileIndex == -1) cpuManager.readCpuFileValue(0);
        es.writeText(debug_cpu, "Frequency supported: " + (CpuManager.freqFileIndex != -2) + "\r\n");
        if (ThermalControl.isSupported()) {
            // configIndex is printed before detectConfig() runs below, so this line shows whatever
            // value it held at that moment.
            es.writeText(debug_cpu, "Thermal supported: YES - " + ThermalControl.configIndex + "\r\n");
            ThermalControl thermalControl = new ThermalControl(null);
            thermalControl.detectConfig();
            String thermalFile = null;
            // Index 0 maps to the fixed msm_thermal conf path, a positive index selects an entry
            // of configPaths, and a negative index leaves thermalFile null so nothing is added.
            if (ThermalControl.configIndex >= 0) {
                if (ThermalControl.configIndex == 0)
                    thermalFile = "/sys/kernel/msm_thermal/conf";
                else
                    thermalFile = thermalControl.configPaths[ThermalControl.configIndex];
            }
            if (thermalFile != null) {
                // A directory is dumped inline into cpu_info.txt; a single file is attached to the
                // mail instead.
                if (new File(thermalFile).isDirectory())
                    es.dumpFiles(debug_cpu, thermalFile, true);
                else
                    es.attachments.add(thermalFile);
            }
        }
        else {
            es.writeText(debug_cpu, "Thermal supported: NO\r\n");
        }
        es.writeText(debug_cpu, "Temperature supported: " + cpuManager.hasTemperatureSensor() + "\r\n");
        if (cpuManager.hasTemperatureSensor()) {
            es.writeText(debug_cpu, " Temp file: " + cpuManager.getTemperaturePath() + "\r\n");
            // The whole directory holding the temperature file is dumped, not just the file
            // itself.
            es.dumpFiles(debug_cpu, new File(cpuManager.getTemperaturePath()).getParent(), true);
        }
        es.writeText(debug_cpu, "TimeInStates supported: " + CpuManager.hasTimeInState() + "\r\n");
        String type = "Unknown";
        boolean available = false;
        // The voltage table is loaded only when voltage control is available. available becomes
        // true only if the load leaves a non-negative table index.
        if (CpuManager.isAvailable(context)) {
            cpuManager.loadVoltageTable(false);
            available = (CpuManager.voltageTableIndex >= 0);
        }
        // The type name is chosen from the static table whenever its index is non-negative, with
        // the index appended. For example, type 2 at index 3 gives "VDD_NoReset:3"; a type outside
        // 0–4 keeps "Unknown".
        if (CpuManager.voltageTableIndex >= 0) {
            switch (CpuManager.voltageTableType[CpuManager.voltageTableIndex]) {
                case 0:
                    type = "STD_Reset:" + CpuManager.voltageTableIndex;
                    break;
                case 1:
                    type = "STD_NoReset:" + CpuManager.voltageTableIndex;
                    break;
                case 2:
                    type = "VDD_NoReset:" + CpuManager.voltageTableIndex;
                    break;
                case 3:
                    type = "VDD_Multi_NoReset:" + CpuManager.voltageTableIndex;
                    break;
                case 4:
                    type = "HAVS_NoReset:" + CpuManager.voltageTableIndex;
                    break;
            }
        }
        es.writeText(debug_cpu, "Voltage supported: " + available + " type " + type + " - " + CpuManager.voltageAscending + "\r\n");
        GpuControl gpuControl = new GpuControl(context);
        // Prints the detectGpus() result, then the name of each non-null interface it found.
        es.writeText(debug_cpu, "GPU supported: " + gpuControl.detectGpus() + "\r\n");
        for (GpuControlInterface interf : gpuControl.getGpus())
            if (interf != null) es.writeText(debug_cpu, "   Found interfaces: " + interf.getName() + "\r\n");
        es.writeText(debug_cpu, "MPDecision supported: " + MpDecisionConfig.isAvailable() + " = version " + MpDecisionConfig.mode + "\r\n");

        // update progress
        ((ProgressTask)window).updateProgress(70, 35, "Adding tweaks information");

        StringBuilder boot_setting = new StringBuilder();
        boot_setting.append("CPU settings: ").append(CpuPrefs.getDefaultBoot());
        String bootfile = cpuManager.bootScriptB;
        // The suffix marks that the boot script exists, for example "CPU settings: 1
        // (boot-script)".
        if (PathFiles.fromPath(bootfile).exists()) {
            boot_setting.append(" (boot-script)");
        }
        es.writeText(debug_cpu, "\r\nBoot Settings:\r\n");
        es.writeText(debug_cpu, boot_setting.toString() + "\r\n");
        es.writeText(debug_cpu, "\r\n");

        // update progress
        ((ProgressTask)window).updateProgress(70, 40, "Adding CPU files content");

        // cpufreq stats and the cpu0 and cpu1 directories are dumped with different flags, each
        // followed by a blank line.
        es.dumpFiles(debug_cpu, "/sys/devices/system/cpu/cpu0/cpufreq/stats", true);
        es.writeText(debug_cpu, "\r\n");
        es.dumpFiles(debug_cpu, "/sys/devices/system/cpu/cpu0", false);
        es.writeText(debug_cpu, "\r\n");
        es.dumpFiles(debug_cpu, "/sys/devices/system/cpu/cpu1", false);
        es.writeText(debug_cpu, "\r\n");
        es.dumpFiles(debug_cpu, "/system/etc/virtuous_oc", true);
        es.writeText(debug_cpu, "\r\n");

        // update progress
        ((ProgressTask)window).updateProgress(70, 50, "Adding mount information");

        // add mount information
        es.writeText(debug_mount, "Recognized Mount Points:\r\n");
        es.writeText(debug_mount, "========================\r\n");
        // /proc/mounts is copied line by line; a null result means it could not be read and the
        // section stays empty.
        final ArrayList<String> mntinfo = lib3c.readLines(false, "/proc/mounts");
        if (mntinfo != null) {
            for (int i = 0, l = mntinfo.size(); i < l; ++i) {
                es.writeText(debug_mount, "mnt: " + mntinfo.get(i) + "\r\n");
            }
        }
        es.writeText(debug_mount, "Recognized Mount Points:\r\n");
        es.writeText(debug_mount, "========================\r\n");
        StorageScanner bini = new StorageScanner(context);
        // Get all the mount points
        if (bini.mountPoints.size() == 0) bini.loadMounts(bini.context, true);
        final String[] chmntspt = bini.mountPoints.toArray(new String[]{});
        // Get all the mount devices
        if (bini.mountDevices.size() == 0) bini.loadMounts(bini.context, true);
        final String[] chmntsdv = bini.mountDevices.toArray(new String[]{});
        // Get all the mount types
        if (bini.mountTypes.size() == 0) bini.loadMounts(bini.context, true);
        final String[] chmntstp = bini.mountTypes.toArray(new String[]{});
        // Write all mount points found
        for (int i = 0, l = chmntspt.length; i < l; ++i) {
            try {
                String text = "mnt: " + chmntspt[i] + " on " + chmntsdv[i] + " (" + chmntstp[i] + ")";
                es.writeText(debug_mount, text + "\r\n");
            } catch (Exception ex) {
                es.writeText(debug_mount, "mnt: " + chmntspt[i] + " on undefined (undefined)\r\n");
            }
        }
        es.writeText(debug_mount, "Recognized SD Mount Points:\r\n");
        es.writeText(debug_mount, "===========================\r\n");
        // Get the SD paths
        final String[] sdpaths = bini.getSdPaths();
        final String[] sddevices = bini.getDeviceNodes(context);
        final String[] patternpaths = bini.resolveDevices(context);
        // The SD paths, device nodes and resolved patterns are read in parallel with no guard, so
        // the other two arrays must be at least as long as sdpaths.
        for (int i = 0, l = sdpaths.length; i < l; ++i) {
            String text = "mnt: " + sdpaths[i] + " on " + sddevices[i] + " (" + patternpaths[i] + ")";
            es.writeText(debug_mount, text + "\r\n");
        }
        es.writeText(debug_mount, "OS SD List:\r\n");
        es.writeText(debug_mount, "===========\r\n");
        // From API 19 (KITKAT) every external files directory is listed. An entry can be null when
        // that storage is not available, which is written as "Null???".
        if (StringUtils2.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            File[] dirList = context.getExternalFilesDirs("");
            for (File extradir : dirList) {
                if (extradir != null)
                    es.writeText(debug_mount, "mnt: " + extradir.getPath() + "\r\n");
                else
                    es.writeText(debug_mount, "mnt: Null???\r\n");
            }
        } else {
            // Below API 19 only the primary external files directory exists; the "(<19)" tag marks
            // this path.
            File extradir =  context.getExternalFilesDir("");
            if (extradir != null)
                es.writeText(debug_mount, "mnt(<19): " + extradir.getPath() + "\r\n");
            else
                es.writeText(debug_mount, "mnt(<19): Null???\r\n");
        }

        // Each stream is closed on its own, so one failure does not keep the others open.
        try { debug_cpu.close(); } catch (Exception ignored) { }
        try { debug_lib3c.close(); } catch (Exception ignored) { }
        if (debug_proc != null) {
            try { debug_proc.close(); } catch (Exception ignored) { }
        }
        try { debug_mount.close(); } catch (Exception ignored) { }
    }
}
