/*
 * Checks two pieces of the Google Play services common layer under Robolectric. The first test
 * writes a connection telemetry configuration to a Parcel and reads it back through
 * ConnectionTelemetryConfigCreator, expecting every field to be intact. The second unbinds a
 * connection from j and checks when its ConnectionKey leaves the map c: it must stay right after
 * the unbind and be gone only after the main looper has been advanced.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.j;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GmsCommonTest {
    @Test
    public void telemetryConfigurationSurvivesParcel() {
        // Every value is distinct (2, 30 and 40 in the root; 7 as the invocation cap; one
        // allowlist and one disallowlist), so a field read back into the wrong slot fails an
        // assertion.
        ConnectionTelemetryConfiguration sent = new ConnectionTelemetryConfiguration(
            new RootTelemetryConfiguration(2, true, false, 30, 40), true, false, new int[]{1, 2}, 7, new int[]{9});
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinding to 0 is required because writing leaves the data position at the end, and
        // createFromParcel would then read nothing.
        parcel.setDataPosition(0);
        ConnectionTelemetryConfiguration read =
            (ConnectionTelemetryConfiguration) new ConnectionTelemetryConfigCreator().createFromParcel(parcel);
        parcel.recycle();
        assertTrue(read.getMethodInvocationTelemetryEnabled());
        assertFalse(read.getMethodTimingTelemetryEnabled());
        assertArrayEquals(new int[]{1, 2}, read.getMethodInvocationMethodKeyAllowlist());
        assertArrayEquals(new int[]{9}, read.getMethodInvocationMethodKeyDisallowlist());
        assertEquals(7, read.getMaxMethodInvocationsLogged());
        // The checked 2 and 40 are the first and fifth arguments given to
        // RootTelemetryConfiguration, so the nested configuration must also survive the round
        // trip.
        assertEquals(2, read.zza().getVersion());
        assertEquals(40, read.zza().getMaxMethodInvocationsInBatch());
    }

    @Test
    public void rebuiltConnectionKeyUnbindsItsConnection() {
        j supervisor = new j();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        ConnectionKey key = new ConnectionKey("com.example.action", "com.example.pkg", 129, false);
        // The bind is expected to return false, and the test unbinds anyway.
        assertFalse(supervisor.bindService(key, connection, "client"));
        supervisor.unbindService("com.example.action", "com.example.pkg", 129, connection, "client", false);
        // The key is still present right after unbindService, so the removal does not happen
        // inside that call.
        assertTrue(supervisor.c.containsKey(key));
        // g is passed as a time in milliseconds. Only after the main looper has advanced by that
        // much is the key expected to be gone.
        ShadowLooper.idleMainLooper(supervisor.g, TimeUnit.MILLISECONDS);
        assertFalse(supervisor.c.containsKey(key));
    }
}
