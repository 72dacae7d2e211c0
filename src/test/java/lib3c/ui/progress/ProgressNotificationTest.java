/*
 * Drives a background task through the progress service under Robolectric and checks the
 * foreground notification's text, title and channel. It then checks that the notification's tap
 * opens the progress activity, that the activity removes the notification while its dialog shows
 * and brings it back when dismissed, and that the service stops at the end. The waitFor helper
 * pumps the main looper and hands every recorded service start to one service controller, built on
 * first use, so the task and the screen reach the same service instance. The latch keeps the task
 * running until the final step.
 */
package lib3c.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.core.ProgressTask;

/**
 * A task started without a screen shows its progress in the notification of the progress service,
 * which follows the task's progress; its tap opens the progress screen, which takes the item over
 * until it goes back to the background; when the task ends the notification goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the first recorded start and reused for every later one; it stays null until
     * then, and shown() reports no notification in that case.
     */
    private ServiceController<lib3c_ui_progress_service> service;

    /** Hands the service each start that the task or the screen asks for. */
    private void waitFor(BooleanSupplier done) throws Exception {
        // Polls at most 500 rounds with 10 ms sleeps, roughly five seconds plus looper work,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Intent start;
            // Drains every queued start each round, since one idle can post several.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                // The first start intent builds and creates the service; later intents only
                // deliver onStartCommand to it, each with flags 0 and start id 1.
                if (service == null) service = Robolectric.buildService(lib3c_ui_progress_service.class, start).create();
                service.withIntent(start).startCommand(0, 1);
            }
            // The task runs on another thread, so the sleep gives it time to post its update.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Notification shown() {
        // Reads the last notification passed to startForeground, or null while no service exists.
        return service == null ? null : shadowOf(service.get()).getLastForegroundNotification();
    }

    private String text() {
        Notification n = shown();
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void progressShowsInTheNotificationAndItsScreen() throws Exception {
        // Holds runInBackground open so the task stays alive while the notification and screen are
        // inspected; it is counted down near the end.
        CountDownLatch end = new CountDownLatch(1);
        ProgressTask task = new ProgressTask(app, "Saving", 0) {
            @Override
            public void runInBackground() {
                // The test expects this update to read as one step of four, shown as 25%.
                updateProgress(4, 1, "one of four");
                try {
                    // An interruption is swallowed, so the task just returns early.
                    end.await();
                } catch (InterruptedException ignored) {
                }
            }
        };
        task.execute();
        waitFor(() -> "25%".equals(text()));
        assertEquals("Saving", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("progress", shown().getChannelId());

        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(lib3c_ui_progress.class.getName(), tap.getComponent().getClassName());
        // Registers the binder the activity's bind call receives, taken from the same service
        // instance, so the screen attaches to the running task.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, lib3c_ui_progress_service.class),
                new ComponentName(app, lib3c_ui_progress_service.class), service.get().onBind(tap));
        ActivityController<lib3c_ui_progress> opened = Robolectric.buildActivity(lib3c_ui_progress.class, tap).setup();
        lib3c_ui_progress screen = opened.get();
        // The takeover is seen as the dialog showing while the foreground notification is gone.
        waitFor(() -> screen.dialog != null && screen.dialog.isShowing() && shown() == null);
        // The bar's value times 100 over its max must give 25, matching the notification text.
        assertEquals(25, screen.bar.getProgress() * 100 / screen.bar.getMax());

        // The positive button sends the screen back to the background, and the notification must
        // return with the same 25%.
        screen.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.isFinishing() && "25%".equals(text()));
        opened.destroy();

        // Releases runInBackground so the task can finish.
        end.countDown();
        // Waits until the task's state field reaches 3.
        waitFor(() -> task.state == 3);
        // The last item is done: the service stops, and its notification goes with it.
        assertEquals(lib3c_ui_progress_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After the service is destroyed, shown() must report no foreground notification.
        service.destroy();
        assertNull(shown());
    }
}
