/*
 * Opens three dialogs over a fresh AppCompatActivity and drives their views directly: the colour
 * picker, the confirm dialog with "don't ask again", and the data item chooser. close() closes and
 * clears the static Prefs.store after each test, so the next test does not find it already open.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import ccc71.cpu.huawei.R;
import lib3c.ui.ConfirmAction;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private AppCompatActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void close() {
        Prefs.store.close();
        Prefs.store = null;
    }

    /**
     * Depth-first search over the view tree that returns the first CheckBox met, or null if there
     * is none.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox)
            return (CheckBox) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void colorPickerReturnsThePickedColor() {
        AtomicInteger picked = new AtomicInteger();
        ColorPickerDialog dialog = new ColorPickerDialog(activity, picked::set, 0xff102030);
        dialog.show();
        // The start colour 0xff102030 has red 0x10, so the red bar opens at that value.
        assertEquals(0x10, dialog.redBar.getValue());

        // Moving the red bar to the end rebuilds the colour from the four channels.
        dialog.redBar.onProgressChanged(dialog.redBar.seekBar, 255, true);
        dialog.findViewById(R.id.button_ok).performClick();
        // Only red changes, to 0xff; alpha ff, green 20 and blue 30 are kept, which gives
        // 0xffff2030.
        assertEquals(0xffff2030, picked.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogWithDontAskAgainStopsAsking() {
        AtomicReference<Boolean> first = new AtomicReference<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmAction.DELETE, "Delete?", first::set, true, false, false);
        // The checkbox is found by walking the dialog's decor view rather than by an id.
        CheckBox dontAsk = findCheckBox(dialog.dialog.getWindow().getDecorView());
        dontAsk.setChecked(true);
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.get());

        AtomicReference<Boolean> second = new AtomicReference<>();
        ConfirmDialog again = new ConfirmDialog(activity, ConfirmAction.DELETE, "Delete?", second::set, true, false, false);
        // After "don't ask again" no dialog is built for the same action, and the listener is told
        // true at once.
        assertNull(again.dialog);
        assertTrue(second.get());
    }

    @Test
    public void dataItemChooserHandsTheChosenItemToItsListener() {
        AtomicInteger chosen = new AtomicInteger(-9);
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, "Data", 5);
        dialog.allowNone = true;
        // Lowering startIndex before initItems is what puts the "None" entry first in the list.
        dialog.startIndex--;
        dialog.initItems();
        dialog.selectable = true;
        dialog.listener = chosen::set;
        dialog.show();
        // "None" comes first with the lowered start index, then the catalog's items; the current
        // one is checked.
        assertEquals(activity.getString(R.string.text_none), dialog.dialog.getListView().getAdapter().getItem(0));
        // Position 2 is checked, the item marked as current.
        assertEquals(2, dialog.dialog.getListView().getCheckedItemPosition());
        dialog.dialog.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // Choosing "None" reports -1 to the listener and closes the dialog.
        assertEquals(-1, chosen.get());
        assertFalse(dialog.dialog.isShowing());
    }
}
