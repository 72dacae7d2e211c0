/*
 * Shows the privacy policy fragment in a DialogActivity with the prompt flag set, taps its next
 * button, and checks that the flag is cleared and the activity is finishing.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ccc71.cpu.huawei.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest {
    @Test
    public void acceptingStopsThePromptAndClosesTheScreen() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // The flag is set before the fragment is shown. Because the later read defaults to true,
        // only an explicit false passes.
        Prefs.putBoolean("show_privacy_policy", true);
        activity.showFragment(PrivacyPolicyFragment.class, null);
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.button_next).performClick();

        assertFalse(Prefs.getBoolean("show_privacy_policy", true));
        assertTrue(activity.isFinishing());
    }
}
