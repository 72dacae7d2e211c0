/*
 * Drives profiles, boot, reboot, GPU settings and the profile screens, then checks what they leave
 * in the device's files, in the preferences and in the queue of started services. The tests share
 * that device and the static preferences, so each one undoes what it changes, in a finally block
 * or by finishing its background work after it runs. Most results come from background work and
 * from services that Robolectric only queues: waitFor runs the main looper until a condition
 * holds, runService takes the next queued service of one class and runs it, and boot sends the
 * boot broadcast and waits for the boot service to stop itself. Reading a file through read gives
 * an empty string when the file is missing.
 */
package lib3c.ui.profiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.core.BackgroundWork;
import app.core.CpuSetStorage;
import app.core.DrawerHelper;
import app.core.FrequencyProfile;
import app.core.GpuControl;
import app.core.GpuFragment;
import app.core.GpuFragment3;
import app.core.MpDecisionConfig;
import app.core.Prefs;
import app.core.ProfileActivator;
import app.core.Profile;
import app.core.ProfileApplier;
import app.core.ProfileDatabase;
import app.core.ProfileEntry;
import app.core.ProfileFragment;
import app.core.ProfileInitdFragment;
import app.core.RebootTask2;
import app.core.TabPagerAdapter;
import ccc71.cpu.huawei.R;
import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.profiles.lib3c_profile_service;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.lib3c;

/**
 * Profiles, boot and reboot against the device stand-in (stubs/device/run): its fake sysfs, root
 * shell and `reboot`, which records each request in /cache/reboot_requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * The init.d directory where the kernel tweak test looks for its scripts.
     */
    private static final String SCRIPTS = "/system/etc/init.d/";
    /**
     * The MP-decision start delay, which the boot tests compare with the saved value of 77.
     */
    private static final String MPD_DELAY = "/sys/kernel/msm_mpdecision/conf/startdelay";
    private Application context;

    @Before
    public void insideTheStandIn() {
        // Every test needs the test device, so the check fails early, with a hint, when
        // /proc/mounts does not start as that device's does.
        assertTrue("run the tests through stubs/device/run", lib3c.readFile(false, "/proc/mounts").startsWith("device / tmpfs"));
        context = RuntimeEnvironment.getApplication();
    }

    /** A test's background work (e.g. a profile's script removal) must not land in the next test. */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        BackgroundWork.finish();
    }

    private static String read(String path) throws Exception {
        // A missing file reads as "" rather than throwing, so a wait can poll for a file that is
        // not there yet; trim drops the trailing newline, so a file holding "600\n" equals "600".
        return new File(path).exists() ? new String(Files.readAllBytes(Paths.get(path))).trim() : "";
    }

    /** Runs the main looper until the background work that done waits for has finished. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Delayed tasks are run too, so work posted with a delay counts; with at most 1000
            // rounds of 10 ms, a wait gives up after about ten seconds of real time.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a condition that becomes true in the last round
        // still passes.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rebootToRecoveryReachesTheDeviceWithTheMode() throws Exception {
        // A request file left by an earlier run would end the wait at once, so it is removed
        // first.
        new File("/cache/reboot_requests").delete();
        new RebootTask2("recovery", context, null).execute();
        waitFor(() -> {
            // A read that fails, for example while the file is being written, counts as not done
            // yet.
            try { return read("/cache/reboot_requests").contains("recovery"); } catch (Exception e) { return false; }
        });
        // Besides the request, the recovery reboot is expected to leave "1" in
        // /cache/recovery/boot.
        assertEquals("1", read("/cache/recovery/boot"));
    }

    @Test
    public void kernelTweaksWriteTheirScriptsAndResetRemovesThem() throws Exception {
        ProfileEntry profile = new ProfileEntry();
        // With these four flag bits set, applyProfile writes the three init.d scripts checked
        // below, each echoing its value into its sysfs file.
        profile.flags = 1 | 0x400 | 0x100000 | 0x8000;
        profile.screenOnSettings.fast_charge_state = 1;
        profile.screenOnSettings.s2s_state = 1;
        // An fsync_state of 0 is written to the script as "N", not "0".
        profile.screenOnSettings.fsync_state = 0;
        ProfileApplier.applyProfile(context, profile);
        assertTrue(read(SCRIPTS + "99_at_fastcharge").contains("echo \"1\" > /sys/kernel/fast_charge/force_fast_charge"));
        assertTrue(read(SCRIPTS + "99_at_sweep2sleep").contains("echo \"1\" > /sys/android_touch/sweep2sleep"));
        assertTrue(read(SCRIPTS + "99_at_fsync").contains("echo \"N\" > /sys/module/sync/parameters/fsync_enabled"));

        // With only bit 1 left, the three scripts are expected to go; their removal runs in the
        // background, so the wait polls until all three are gone.
        profile.flags = 1;
        ProfileApplier.applyProfile(context, profile);
        waitFor(() -> !new File(SCRIPTS + "99_at_fastcharge").exists() && !new File(SCRIPTS + "99_at_sweep2sleep").exists()
                && !new File(SCRIPTS + "99_at_fsync").exists());
    }

    /** A boot profile and a saved MP-decision delay of 77, with the boot guard files as given. */
    private long bootSettings(boolean failedBefore) throws Exception {
        // Stored before the boot, so that the saved CPU settings are applied when it happens.
        Prefs.commit(Prefs.getEditor().putString("CpuBoot", "1"));
        FrequencyProfile saved = CpuSetStorage.loadCpuSet();
        // The thresholds are read from the device and only index 2 is changed, so 77 is the one
        // value the boot has to write back.
        saved.thresholds = new MpDecisionConfig(context).readValues();
        saved.thresholds[2] = 77;
        CpuSetStorage.saveCpuSet(saved);
        ProfileEntry profile = new ProfileEntry();
        profile.name = "boot";
        profile.flags = 1;
        // A fresh Profile replaces the entry's default screen-on settings; only its maximum
        // frequency is set.
        profile.screenOnSettings = new Profile(null);
        profile.screenOnSettings.cpu_max_frequency = 1000000;
        ProfileDatabase db = new ProfileDatabase(context);
        // addProfile gives the entry its lastUsed value; the boot test compares that with the
        // profile id extra, so it is returned as the id.
        db.addProfile(profile);
        db.close();
        // The guard file, holding "applied", makes this boot look like one that follows a failed
        // boot; the boot is expected to skip the saved settings and delete it.
        if (failedBefore) lib3c.writeFile("applied", "/data/local/cpu_protection");
        lib3c_boot_service.start(context);
        return profile.lastUsed;
    }

    /** Runs the next started service of the given class (once it has been started). */
    private <T extends Service> T runService(Class<T> type) throws Exception {
        waitFor(() -> {
            Intent next;
            // Services of other classes at the head of the queue are thrown away; peek leaves the
            // matching one queued for the build below.
            while ((next = shadowOf(context).peekNextStartedService()) != null && !next.getComponent().getClassName().equals(type.getName()))
                shadowOf(context).getNextStartedService();
            // The check returns false while the queue is empty, so waitFor keeps running the
            // looper until the service is started.
            return next != null;
        });
        // The queued intent is taken now and the service runs with start id 1.
        return Robolectric.buildService(type, shadowOf(context).getNextStartedService()).create().startCommand(0, 1).get();
    }

    /** Sends the boot broadcast, then runs the boot service that it starts until it stops. */
    private void boot() throws Exception {
        // The boot broadcast reaches the app's receiver, which starts the boot service that
        // runService waits for.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        lib3c_boot_service service = runService(lib3c_boot_service.class);
        // The boot counts as done only once the service has stopped itself.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootAppliesTheBootProfileAndSavedSettings() throws Exception {
        long id = bootSettings(false);
        boot();
        assertEquals("77", read(MPD_DELAY));
        // The boot service starts the profile service with the boot profile's id and the boot
        // flag, and it is the next service in the queue.
        Intent apply = shadowOf(context).getNextStartedService();
        assertEquals(lib3c_profile_service.class.getName(), apply.getComponent().getClassName());
        assertEquals(id, apply.getLongExtra("ccc71.at.profile.id", -1));
        assertTrue(apply.getBooleanExtra("profile.boot", false));
        // The guard file is also gone after a boot that went well.
        assertTrue(!new File("/data/local/cpu_protection").exists());
    }

    @Test
    public void bootLoopGuardSkipsTheSavedSettingsAfterAFailedBoot() throws Exception {
        // Read before the boot settings are saved, so after a failed boot the delay must still
        // equal the device's own value.
        String before = read(MPD_DELAY);
        bootSettings(true);
        boot();
        assertEquals(before, read(MPD_DELAY));
        // The skipped boot is reported with this toast.
        assertEquals(context.getString(R.string.text_failed_cpu), ShadowToast.getTextOfLatestToast());
        assertTrue(!new File("/data/local/cpu_protection").exists());
    }

    @Test
    public void savedCpuSettingsKeepAllTheirThresholds() throws Exception {
        FrequencyProfile saved = new FrequencyProfile(null);
        saved.thresholds = new int[] {1, 2, 77};
        CpuSetStorage.saveCpuSet(saved);
        // A round trip through storage keeps all three thresholds, in order.
        assertArrayEquals(new int[] {1, 2, 77}, CpuSetStorage.loadCpuSet().thresholds);
    }

    /**
     * Created by the Mali test alone and deleted again at its end.
     */
    private static final String MALI = "/sys/devices/11800000.mali/";

    @Test
    public void maliSettingsSavedForBootAreWrittenBackAtBoot() throws Exception {
        // a Mali GPU locked to 177 to 600 MHz under its Booster governor (2), made for this test
        new File(MALI).mkdir();
        String[][] files = {{"dvfs_max_lock", "600"}, {"dvfs_min_lock", "177"}, {"dvfs_table", "600 400 177"},
                {"dvfs_governor", "2"}, {"clock", "400"}, {"norm_utilization", "30"}, {"time_in_state", "600 10\n400 20\n177 30\n"}};
        // The GPU files are written before detection runs, so the tab finds the Mali backend.
        for (String[] file : files) Files.write(Paths.get(MALI + file[0]), file[1].getBytes());
        try {
            // backends are detected once per process
            GpuControl.enabledGpus = null;
            // Clearing both fields makes the next use detect the GPUs again and see the new Mali
            // directory.
            GpuControl.gpuCount = 0;
            // The "gpu" extra opens the main screen on its GPU tab.
            cpu_tabs activity = Robolectric.buildActivity(cpu_tabs.class, new Intent(context, cpu_tabs.class).putExtra("ccc71.at.cpu_id", "gpu")).setup().get();
            GpuFragment tab = (GpuFragment) activity.tabs.stream().filter(info -> info.tag.equals("gpu")).findFirst().get().fragment;
            // The tab sets hasThreeStates once it has read the GPU state, so the menu is used only
            // after that.
            waitFor(() -> tab.hasThreeStates);
            tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_on_boot));
            // bootState becomes 1 once the current Mali values are saved for boot.
            waitFor(() -> tab.bootState == 1);
            // the Mali page stops refreshing
            ((GpuFragment3) tab.tabs.get(0).fragment).onHidden2();

            // the kernel's own values after the reboot
            for (String file : new String[] {"dvfs_max_lock", "dvfs_min_lock", "dvfs_governor"})
                Files.write(Paths.get(MALI + file), "0".getBytes());
            // The boot starts the profile service, and that service's run writes the saved Mali
            // values back.
            boot();
            runProfileService();
            assertEquals("600", read(MALI + "dvfs_max_lock"));
            assertEquals("177", read(MALI + "dvfs_min_lock"));
            assertEquals("2", read(MALI + "dvfs_governor"));
        } finally {
            // the other tests' device has no Mali GPU
            lib3c.deleteFile(true, MALI);
            // Cleared again, so the next test detects the GPUs anew, without the deleted Mali
            // directory.
            GpuControl.enabledGpus = null;
            GpuControl.gpuCount = 0;
        }
    }

    /**
     * cpu0's maximum frequency, which the profile tests read back after a profile is applied.
     */
    private static final String CPU0_MAX = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";

    private void runProfileService() throws Exception {
        lib3c_profile_service service = runService(lib3c_profile_service.class);
        // A profile counts as applied once the profile service has stopped itself.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aProfileIsEditedStoredListedAndApplied() throws Exception {
        // Type 1 is passed as a long, as the editor reads it.
        at_device_profile editor = Robolectric.buildActivity(at_device_profile.class,
                new Intent(context, at_device_profile.class).putExtra("ccc71.at.profile.type", 1L)).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("Saver");
        editor.findViewById(R.id.tv_on_cpu).performClick();
        // The request intent is used both to build the config screen and to hand its result back
        // to the editor.
        Intent configure = shadowOf(editor).getNextStartedActivityForResult().intent;

        at_device_profile_config config = Robolectric.buildActivity(at_device_profile_config.class, configure).setup().get();
        // The core list gets its adapter after a background load, so the wait checks both the view
        // and its adapter.
        waitFor(() -> config.findViewById(R.id.lv_cores) != null && ((ListView) config.findViewById(R.id.lv_cores)).getAdapter() != null);
        ListView cores = config.findViewById(R.id.lv_cores);
        // Position 0 of the core list is cpu0, whose row view holds the frequency choosers.
        lib3c_config_cpu_core core0 = (lib3c_config_cpu_core) cores.getAdapter().getView(0, null, cores);
        // Entry 2 of the maximum frequency list ends up as 600000 in the config, as the wait below
        // shows.
        core0.maxFreq.onEntryChosen(2);
        waitFor(() -> Integer.valueOf(600000).equals(config.config.cpu_max_frequency));
        config.findViewById(R.id.button_ok).performClick();
        // The config's result is handed back by hand, since Robolectric does not deliver it to the
        // editor.
        shadowOf(editor).receiveResult(configure, Activity.RESULT_OK, shadowOf(config).getResultIntent());
        editor.findViewById(R.id.button_ok).performClick();
        // The editor finishes once it has stored the profile.
        waitFor(editor::isFinishing);

        Robolectric.buildActivity(at_profile_selection.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The selection dialog lists the new profile first, under the name typed in the editor.
        assertTrue(list.getItems()[0].toString().startsWith("Saver"));
        // Picking it starts the profile service, which writes 600000 as cpu0's maximum frequency.
        list.clickOnItem(0);
        runProfileService();
        assertEquals("600000", read(CPU0_MAX));
    }

    @Test
    public void anOnlineStateChosenForACoreBeyondTheProfilesOnlineListGrowsTheList() throws Exception {
        // a profile that knows the online state of cores 0 and 1 only, on the stand-in's 4 cores
        Profile profile = new Profile(null);
        // Index 0 is null, and only cores 0 and 1 are covered.
        profile.cpu_online = new Integer[] {null, 1};
        at_device_profile_config config = Robolectric.buildActivity(at_device_profile_config.class,
                new Intent(context, at_device_profile_config.class).putExtra("ccc71.at.profile.config", profile.toString())).setup().get();
        // Before the edit, the config keeps the profile's two-entry list.
        assertEquals(2, config.config.cpu_online.length);
        waitFor(() -> config.findViewById(R.id.lv_cores) != null && ((ListView) config.findViewById(R.id.lv_cores)).getAdapter() != null);
        ListView cores = config.findViewById(R.id.lv_cores);
        lib3c_config_cpu_core core3 = (lib3c_config_cpu_core) cores.getAdapter().getView(3, null, cores);
        // Offline, stored as 1
        core3.online.onEntryChosen(2);
        // Choosing a state for core 3 grows the list to length 4, so index 3 exists.
        assertEquals(4, config.config.cpu_online.length);
        assertEquals(Integer.valueOf(1), config.config.cpu_online[3]);
        // The entry that was already there keeps its value.
        assertEquals(Integer.valueOf(1), config.config.cpu_online[1]);
    }

    @Test
    public void theInitdTabArrivingAfterAHiddenTabOpensItsOwnPageUnlessItIsHiddenToo() throws Exception {
        // The same intent opens both config screens below.
        Intent open = new Intent(context, at_device_profile_config.class).putExtra("ccc71.at.profile.type", 1L);
        try {
            // The user hid the CPU tab; the init.d tab is added once the adapter is built.
            Prefs.commit(Prefs.getEditor().putString("hiddenTabs_at_device_profile_config", "cpu"));
            at_device_profile_config config = Robolectric.buildActivity(at_device_profile_config.class, open).setup().get();
            TabPagerAdapter adapter = (TabPagerAdapter) config.pager.getAdapter();
            // With the CPU tab hidden, two pages are visible once the init.d tab is added.
            waitFor(() -> adapter.getCount() == 2);
            assertEquals(context.getString(R.string.text_initd_script), adapter.getPageTitle(1));
            // The pages are built again, as when the tab arrives after the first ones are shown.
            adapter.notifyDataSetChanged();
            config.pager.setCurrentItem(1);
            ShadowLooper.idleMainLooper();
            // The page at the init.d tab's position holds its own fragment and not that of the
            // hidden tab.
            assertTrue(adapter.visibleTabs.get(1).fragment instanceof ProfileInitdFragment);

            Prefs.commit(Prefs.getEditor().putString("hiddenTabs_at_device_profile_config", "cpu|initd"));
            at_device_profile_config again = Robolectric.buildActivity(at_device_profile_config.class, open).setup().get();
            TabPagerAdapter pages = (TabPagerAdapter) again.pager.getAdapter();
            // tabs holds all three tabs, hidden ones too, while getCount counts only the visible
            // ones.
            waitFor(() -> pages.tabs.size() == 3);
            assertEquals(1, pages.getCount());
        } finally {
            // Resetting the hidden tabs to "" leaves every tab visible for the other tests.
            Prefs.commit(Prefs.getEditor().putString("hiddenTabs_at_device_profile_config", ""));
        }
    }

    @Test
    public void screenOffSettingsApplyWhenTheScreenTurnsOff() throws Exception {
        ProfileEntry profile = new ProfileEntry();
        profile.name = "night";
        profile.screenOnSettings.cpu_max_frequency = 1800000;
        // The two settings differ, so the frequency read back shows which one was applied.
        profile.screenOffSettings.cpu_max_frequency = 300000;
        ProfileDatabase db = new ProfileDatabase(context);
        db.addProfile(profile);
        db.close();
        // Starts the profile service for this profile; the service runs below.
        ProfileActivator.activateProfile(context, profile.lastUsed, false, false);
        runProfileService();
        assertEquals("1800000", read(CPU0_MAX));

        // The screen service must run before the broadcast, so it is listening when the screen
        // goes off.
        runService(lib3c_profile_screen_service.class);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Turning the screen off makes the profile service run again, this time with the
        // screen-off settings.
        runProfileService();
        assertEquals("300000", read(CPU0_MAX));
    }

    /** Names the profile in the editor that the main screen opened, saves it and hands the answer back. */
    private void saveInEditor(cpu_tabs main, String name) throws Exception {
        // The intent comes from the main screen's queue and is also used to hand the editor's
        // result back to it.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        at_device_profile editor = Robolectric.buildActivity(at_device_profile.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        editor.findViewById(R.id.button_ok).performClick();
        waitFor(editor::isFinishing);
        // Robolectric does not deliver the editor's result by itself, so it is passed back here.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // A list with no adapter yet gives "", so waits can poll before the list is filled; every
        // name ends in ';', as in "Day;Night;".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            names.append(list.getAdapter().getItem(i)).append(';');
        return names.toString();
    }

    /** Answers the removal question of the profile at position. */
    private static void remove(ListView list, int position, int button) throws Exception {
        // The long-click listener is called directly, with no view and the position used as the
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // The dialog is created after the long click, so the wait also checks that it is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // button is one of the DialogInterface button constants, so each caller picks the answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void theProfilesTabCreatesRenamesAndRemovesProfilesThroughTheEditor() throws Exception {
        Prefs.load(context);
        cpu_tabs main = Robolectric.buildActivity(cpu_tabs.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, cpu_tabs.class)).setup().get();
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer's adapter is read as a DrawerHelper so that its children can be searched for
        // the profiles entry.
        DrawerHelper rows = (DrawerHelper) drawer.getExpandableListAdapter();
        for (int g = 0; g < rows.getGroupCount(); g++)
            for (int c = 0; c < rows.getChildrenCount(g); c++)
                if ("profiler".equals(rows.children.get(g).get(c).extraValue))
                    rows.getChildView(g, c, false, null, drawer).findViewById(R.id.child_content).performClick();
        // The tab switch posted by the drawer click runs here.
        ShadowLooper.idleMainLooper();
        TabPagerAdapter tabs = (TabPagerAdapter) main.pager.getAdapter();
        assertEquals("profiler", tabs.visibleTabs.get(main.pager.getCurrentItem()).tag);
        ProfileFragment tab = (ProfileFragment) tabs.visibleTabs.get(main.pager.getCurrentItem()).fragment;
        ListView list = tab.rootView.findViewById(R.id.lv_profiles);
        // The profile list gets its adapter after a background load.
        waitFor(() -> list.getAdapter() != null);

        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_new));
        saveInEditor(main, "Day");
        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_new));
        saveInEditor(main, "Night");
        // The names are listed in the order the profiles were created.
        waitFor(() -> names(list).equals("Day;Night;"));

        // a tap edits that profile, under its id
        list.performItemClick(null, 0, 0);
        saveInEditor(main, "Morning");
        // Renaming the first profile keeps its place and leaves the second one as it was.
        waitFor(() -> names(list).equals("Morning;Night;"));

        remove(list, 1, DialogInterface.BUTTON_NEGATIVE);
        // After the negative answer, finishing the background work shows that nothing was removed.
        BackgroundWork.finish();
        assertEquals("Morning;Night;", names(list));
        remove(list, 1, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> names(list).equals("Morning;"));
        ProfileDatabase db = new ProfileDatabase(context);
        // The database holds one profile, so the removal reached the storage as well as the list.
        assertEquals(1, db.getProfiles().size());
        db.close();
        // Finished after the database is closed, so no work from this test is left running.
        BackgroundWork.finish();
    }
}
