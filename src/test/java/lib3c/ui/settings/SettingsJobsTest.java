/*
 * Runs three settings flows end to end under Robolectric, reusing the helpers in
 * lib3c_ui_settingsTest to restart app state, open the settings activity and click into a header's
 * fragment. One test follows the versioning row to its activity and checks its text. Another opens
 * the donation popup and cancels the purchase. The third picks a theme while the main screen is
 * stopped beneath settings, then checks that screen is recreated and resolves the light toolbar
 * shadow.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.InAppPurchases;
import app.core.PopupDialog;
import app.core.Prefs;
import ccc71.cpu.huawei.R;
import ccc71.st.cpu.settings;
import lib3c.app.cpu_manager.activities.cpu_tabs;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.activities.lib3c_versioning;

/** The version screen, the donation row and the theme as the user reaches them from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Before
    public void resetSettings() {
        // Restarts shared app state so each test opens settings fresh.
        lib3c_ui_settingsTest.restart();
        // Removing lightTheme keeps a theme stored by an earlier test from carrying over.
        Prefs.commit(Prefs.getEditor().remove("lightTheme"));
    }

    @Test
    public void theVersionScreenShowsTheManifestsVersion() {
        settings activity = lib3c_ui_settingsTest.open();
        // click returns the fragment shown for the header, cast here to a preference fragment.
        PreferenceFragmentCompat help = (PreferenceFragmentCompat) lib3c_ui_settingsTest.click(activity, R.string.PREFSKEY_HELP);
        help.findPreference(activity.getString(R.string.PREFSKEY_VERSIONING)).performClick();
        // The versioning row starts its activity from the settings activity; that intent is taken
        // from the shadow and launched by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();

        lib3c_versioning version = Robolectric.buildActivity(lib3c_versioning.class, started).setup().get();
        // Expects the app name followed by the version name 1.0.
        assertEquals(activity.getString(R.string.app_name) + " 1.0", ((TextView) version.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void theDonationRowOpensTheDialogAndADonationEndsUnpaid() {
        settings activity = lib3c_ui_settingsTest.open();
        PreferenceFragmentCompat general = (PreferenceFragmentCompat) lib3c_ui_settingsTest.click(activity, R.string.PREFSKEY_GENERAL);
        general.findPreference(activity.getString(R.string.PREFSKEY_DONATE)).performClick();
        // Idles so the work posted by the click shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        PopupDialog dialog = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The test pairs the popup's first button with the first sku, whose purchase is checked
        // below.
        dialog.findViewById(dialog.buttonIds[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12003, purchase.requestCode);
        // Delivering RESULT_CANCELED, as a user backing out would, must leave the sku out of
        // purchasedSkus.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, purchase.intent);
        assertFalse(InAppPurchases.purchasedSkus.contains(PopupDialog.skus[0]));
    }

    @Test
    public void aThemePickedInSettingsReachesTheMainScreenBelow() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), cpu_tabs.class);
        // The main screen is set up first so it sits below settings.
        ActivityController<cpu_tabs> main = Robolectric.buildActivity(cpu_tabs.class, launch).setup();
        settings activity = lib3c_ui_settingsTest.open();
        // Pausing and stopping it matches being covered by settings, so the recreation below
        // happens to a stopped activity.
        main.pause().stop();
        cpu_tabs below = main.get();

        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) lib3c_ui_settingsTest.click(activity, R.string.PREFSKEY_THEME_HEADER);
        ListPreference theme = screen.findPreference(activity.getString(R.string.PREFSKEY_THEME));
        // Goes through callChangeListener as a user pick would, so the preference's listener runs
        // and can veto the value.
        if (theme.callChangeListener("1")) theme.setValue("1");
        // The recreation is posted, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // The main screen is made again in the new theme, still below the settings.
        cpu_tabs recreated = main.get();
        // The controller's get() follows the recreated instance, so a different object proves the
        // screen was made again.
        assertNotSame(below, recreated);
        // The recreated screen must be listed in the activity controller's unfinished activities.
        assertTrue(lib3c_activity_control.controller.unfinishedActivities.contains(recreated));
        TypedValue shadow = new TypedValue();
        recreated.getTheme().resolveAttribute(R.attr.toolbarShadow, shadow, true);
        // Value "1" is expected to select the theme whose toolbarShadow attribute resolves to
        // drop_shadow_light.
        assertEquals(R.drawable.drop_shadow_light, shadow.resourceId);
    }
}
