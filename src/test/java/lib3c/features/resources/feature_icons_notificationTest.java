package lib3c.features.resources;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.splitcompat.a;

import lib3c.features.resources.data.icons_notification_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class feature_icons_notificationTest {
    @Test
    public void receiverInstallsSplitsBeforeAnythingElse() {
        Context context = RuntimeEnvironment.getApplication();
        feature_icons_notification receiver = new feature_icons_notification() {
            @Override
            public void prepareData(Context context, Intent intent, icons_notification_data icon_data, boolean background) {
            }

            @Override
            public int computeLevel(Context context, int sample, boolean min) {
                return 0;
            }

            @Override
            public int getSampleCount(Context context) {
                return 0;
            }

            @Override
            public String formatValue(Context context, int value) {
                return String.valueOf(value);
            }

            @Override
            public int getIconState(Context context) {
                return 0;
            }

            @Override
            public int getIconResource(Context context, int state, boolean light) {
                return 0;
            }
        };
        receiver.onReceive(context, null);
        assertTrue(a.INSTALLED.contains(context));
        assertNull(receiver.config);
    }
}
