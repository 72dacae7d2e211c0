/*
 * Reapplies saved CPU tweaks when the device boots, guarded by marker files against boot loops.
 * backgroundBoot first honors a one-shot reset file, then activates the boot profile. Next it
 * combines three per-feature boot flags and applies voltage, thermal and MPDecision values from
 * the stored FrequencyProfile. Before applying, it writes a protection marker; after a 10 s wait,
 * shutdownCleanup removes all markers. If a marker survives to the next boot, the settings are
 * skipped. postBoot reports a skip through the cpuSettingsSkipped field, so it must run on the
 * same instance, after backgroundBoot. isRequired decides whether the boot hook needs to run at
 * all.
 */
package lib3c.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.core.BootHook;
import app.core.CpuManager;
import app.core.CpuPrefs;
import app.core.CpuSetStorage;
import app.core.FrequencyProfile;
import app.core.MessageUtil;
import app.core.PathFiles;
import app.core.MpDecisionConfig;
import app.core.ProfileActivator;
import app.core.ProfileDatabase;
import app.core.ProfileEntry;
import app.core.Prefs;
import app.core.ThermalControl;

import ccc71.cpu.huawei.R;

import java.io.File;

import lib3c.lib3c;

public class lib3c_boot implements BootHook {
    /**
     * Set by backgroundBoot and read by postBoot. It is never reset to false, so once set it stays
     * set for the life of this instance.
     */
    private boolean cpuSettingsSkipped = false;

    @Override
    public void backgroundBoot(Context context) {
        File restore = new File("/data/system/cpu_restore");
        // The reset file is one-shot: it is deleted and the whole boot run ends. No profile is
        // activated, no settings are applied, and the markers are not cleaned.
        if (restore.exists()) {
            lib3c.deleteFile(false, "/data/system/cpu_restore");
            Log.w("3c.app.cpu", "lib3c_boot - Resetting tweaks, stopping boot service");
            return;
        }

        // get CPU settings from preference
        FrequencyProfile settings = CpuSetStorage.loadCpuSet();

        // apply boot profile
        ProfileDatabase db = new ProfileDatabase(context);
        ProfileEntry profile = db.getBootProfile();
        // The database is closed right after reading, before activation opens its own access.
        db.close();
        if (profile != null) {
            Log.w("3c.app.cpu", "lib3c_boot - Applying profile during boot service");

            // The profile's lastUsed value is the id passed to activateProfile. The watched
            // profile id is cleared to -1 first.
            long id = profile.lastUsed;
            ProfileActivator.saveWatchedProfileId(-1);
            ProfileActivator.activateProfile(context, id, true, false);
        }
        else {
            Log.w("3c.app.cpu", "lib3c_boot - NO profile during boot service");
        }

        // apply CPU settings
        int boot_voltage = CpuPrefs.getBootVoltage(context);
        int boot_mpd = CpuPrefs.getBootMpd(context);
        int boot_thermal = CpuPrefs.getBootThermal(context);
        // The three preferences are OR-ed together. For example, voltage 1, mpd 0 and thermal 2
        // give 3. Values 1 and 3 enter the apply block, 2 and 3 enter the check block below, and
        // each step still tests its own flag for 1.
        int boot_cpu = boot_voltage | boot_mpd | boot_thermal;
        if (boot_cpu == 1 || boot_cpu == 3) {
            Log.w("3c.app.cpu", "lib3c_boot - Applying CPU settings");

            // && binds tighter than ||, so this reads (boot_cpu == 3 and no cpu_failed) or no
            // cpu_protection. Without the protection marker, settings are always applied. With a
            // leftover marker from a boot that did not reach cleanup, they are applied only when
            // boot_cpu is 3 and cpu_failed is absent.
            if (boot_cpu == 3 && !PathFiles.fromPath("/data/local/cpu_failed").exists() || !PathFiles.fromPath("/data/local/cpu_protection").exists()) {
                // write shutdown protection file
                lib3c.writeFile("applied", "/data/local/cpu_protection");
                lib3c.chmod(true, false, "777", "/data/local/cpu_protection");

                // apply boot CPU voltage settings
                if (boot_voltage == 1 && settings.levels != null && CpuManager.isVoltageControl(context)) {
                    Log.v("3c.app.cpu", "lib3c_boot - Settings CPU voltage table");

                    CpuManager cpuManager = new CpuManager(context);
                    cpuManager.ensureLoaded();
                    cpuManager.applyVoltageTable(settings.levels);
                }
                else {
                    Log.v("3c.app.cpu", "lib3c_boot - Not setting CPU voltage table (" + CpuManager.isVoltageControl(context) + ", " + boot_voltage + ")");
                }

                // apply boot CPU thermal settings
                if (boot_thermal == 1 && settings.entries != null && settings.entries.length != 0) {
                    ThermalControl tc = new ThermalControl(context);
                    if (settings.enabled != null) {
                        tc.setEnabled(settings.enabled);
                    }
                    Log.v("3c.app.cpu", "lib3c_boot - Settings CPU thermal configuration");

                    try {
                        tc.writeThermals(settings.entries, settings.extraValue);
                    }
                    catch (Exception ex) {
                        Log.w("3c.app.cpu", "lib3c_boot - Disabling CPU msm thermal configuration", ex);

                        // remove msm_thermal core profile to prevent continuous issues
                        settings.entries = null;
                        CpuSetStorage.saveCpuSet(settings);
                    }
                }

                // apply boot MPDecision settings
                if (boot_mpd == 1 && settings.thresholds != null && settings.thresholds.length != 0) {
                    MpDecisionConfig mpd = new MpDecisionConfig(context);

                    try {
                        mpd.applyValues(settings.thresholds);
                    }
                    catch (Exception ex) {
                        Log.w("3c.app.cpu", "lib3c_boot - Disabling CPU msm mpdecision configuration", ex);

                        // remove mpdecision settings to prevent continuous issues
                        settings.thresholds = null;
                        CpuSetStorage.saveCpuSet(settings);
                    }
                }
            }
            else {
                Log.i("3c.app.cpu", "lib3c_boot - Settings CPU skipped - boot loop detected");
                cpuSettingsSkipped = true;
            }
        }
        if (boot_cpu == 2 || boot_cpu == 3) {
            // Here the skip flag is raised only when both protection markers are absent and
            // cpu_failed exists. Nothing is applied in this block.
            if (!PathFiles.fromPath("/data/local/cpu_protection").exists()) {
                if (!PathFiles.fromPath("/data/local/cpu_extra_protection").exists()) {
                    if (PathFiles.fromPath("/data/local/cpu_failed").exists()) {
                        Log.i("3c.app.cpu", "lib3c_boot - Settings CPU skipped - boot loop detected");
                        cpuSettingsSkipped = true;
                    }
                }
            }
        }

        // wait before removing the protection files
        SystemClock.sleep(10000);
        // Cleanup runs whenever any boot flag is set, and removes all three markers.
        if (boot_cpu != 0) {
            shutdownCleanup(context);
        }
    }

    @Override
    public void preBoot(Context context) {
    }

    @Override
    public boolean isRequired(Context context) {
        // A null context cannot reach preferences or the database, so the hook reports itself as
        // not required.
        if (context == null) return false;

        // get saved boot CPU setting from shared preferences
        boolean do_boot = CpuPrefs.getDefaultBoot() != 0;
        if (do_boot) return true;

        // check GPU boot setting
        String gpuGov = context.getResources().getString(R.string.PREFSKEY_GPU_BOOT);
        // The GPU boot value is stored as a string with default "0". A non-numeric value makes
        // parseInt throw NumberFormatException.
        String gpuGov_default = Prefs.getPrefs().getString(gpuGov, "0");
        int value = Integer.parseInt(gpuGov_default);
        if (value == 1) return true;
        
        boolean boot = false;
        ProfileDatabase profiles = new ProfileDatabase(context);
        if (profiles.getBootProfile() != null) {
            ProfileEntry v = profiles.getBootProfile();
            // A boot profile counts only if its screen-on or screen-off settings are non-null and
            // non-empty. For example, on null and off empty gives false.
            boolean emptyon = true;
            if (v.screenOnSettings != null) {
                if (v.screenOnSettings.isEmpty() == false) {
                    emptyon = false;
                }
            }
            boolean emptyoff = true;
            if (v.screenOffSettings != null) {
                if (v.screenOffSettings.isEmpty() == false) {
                    emptyoff = false;
                }
            }
            if (!emptyon || !emptyoff) {
                boot = true;
            }
        }
        // The database is closed on every path that reaches here; earlier returns never open it.
        profiles.close();
        return boot;
    }

    @Override
    public void shutdownCleanup(Context context) {
        // Each marker is deleted only if present; a missing file is not an error.
        if (PathFiles.fromPath("/data/local/cpu_protection").exists()) {
            lib3c.deleteFile(false, "/data/local/cpu_protection");
        }
        if (PathFiles.fromPath("/data/local/cpu_extra_protection").exists()) {
            lib3c.deleteFile(false, "/data/local/cpu_extra_protection");
        }
        if (PathFiles.fromPath("/data/local/cpu_failed").exists()) {
            lib3c.deleteFile(false, "/data/local/cpu_failed");
        }
    }

    @Override
    public void postBoot(Context context) {
        // The failure message appears only if backgroundBoot skipped the CPU settings on this
        // instance.
        if (cpuSettingsSkipped) {
            MessageUtil.show(context, R.string.text_failed_cpu, false);
        }
    }

}
