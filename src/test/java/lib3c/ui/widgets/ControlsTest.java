/*
 * Tests the custom controls of the at_gpu_mali layout inside a plain AppCompatActivity. Drop-down
 * pickers open a popup ListView and report the chosen position and entry. The frequency picker
 * hands the chosen value to a background listener, and the value that listener returns is what it
 * shows and passes to its changed listener. The usage bar and the histogram are checked through
 * their fields. close() closes and nulls the Prefs store after every test, so the next test does
 * not get a store carried over from this one.
 */
package lib3c.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.Prefs;
import ccc71.cpu.huawei.R;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private AppCompatActivity activity;

    @Before
    public void inflate() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Replaces the activity's content with the layout that holds the controls under test.
        activity.setContentView(R.layout.at_gpu_mali);
    }

    @After
    public void close() {
        Prefs.store.close();
        Prefs.store = null;
    }

    private static ListView open(lib3c_drop_down view) {
        view.performClick();
        // A click opens popupWindow, and its content view is the list of entries.
        return (ListView) view.popupWindow.getContentView();
    }

    @Test
    public void pickersListEntriesAndReportTheChosenOne() throws Exception {
        lib3c_drop_down governor = activity.findViewById(R.id.gpu_gov);
        governor.setEntries(new String[]{"ondemand", "performance"});
        AtomicInteger position = new AtomicInteger(-1);
        governor.setOnItemSelectedListener((view, pos) -> position.set(pos));
        ListView list = open(governor);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("performance", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals(1, position.get());
        assertEquals("performance", governor.getSelectedEntry());
        assertEquals("performance", governor.getText().toString());
        // Picking an entry dismisses the popup and leaves the field null.
        assertNull(governor.popupWindow);

        // The picker hands the chosen frequency to the background listener, then shows the one
        // it applied and tells the changed listener.
        lib3c_frequency max = activity.findViewById(R.id.gpu_max_freq);
        max.setFrequencies(new int[]{300000, 600000, 1200000});
        max.setFrequency(300000);
        AtomicInteger requested = new AtomicInteger();
        AtomicInteger changed = new AtomicInteger();
        // The background listener returns 600000 rather than the 1200000 it received, which shows
        // that the view keeps the returned value.
        max.setOnFrequencyChangedBackground((view, frequency) -> {
            requested.set(frequency);
            return 600000;
        });
        max.setOnFrequencyChanged(new lib3c_frequency.OnFrequencyChangedListener() {
            @Override
            public void onFrequencyChanged(lib3c_frequency view) {
                changed.set(view.getFrequency());
            }
        });
        list = open(max);
        // Values are in kHz: 1200000 is listed as "1.2GHz", and 600000 is shown as "600MHz"
        // further on.
        assertEquals("1.2GHz", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        // The changed listener runs after the background step, so the main looper is idled for at
        // most 500 rounds of 10 ms until it has reported.
        for (int i = 0; i < 500 && changed.get() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1200000, requested.get());
        assertEquals(600000, changed.get());
        assertEquals("600MHz", max.getText().toString());
    }

    @Test
    public void barsShowTheirValues() {
        lib3c_usage_bar load = activity.findViewById(R.id.gpu_load_bar);
        load.setPercent(42);
        assertEquals(42, load.percent);
        assertEquals("42%", load.text);
        load.setPercent(150, "1.2GHz");
        // 150 is capped at 100 percent, and the given string replaces the "42%" text.
        assertEquals(100, load.percent);
        assertEquals("1.2GHz", load.text);

        // Offline time first, then one time per frequency; saved times are taken off.
        lib3c_histogram_view histogram = activity.findViewById(R.id.histogram);
        histogram.setGPUTimes(new long[]{10, 50, 40}, new long[]{0, 20, 0});
        // Index 1 holds 50 minus the saved 20, which gives 30.
        assertEquals(30, histogram.times[1]);
        // Index 0 holds the offline time, so colours[2] belongs to the second frequency and uses
        // frequency colour 1.
        assertEquals(lib3c_histogram_view.getFrequencyColor(1, false), histogram.colors[2]);
    }
}
