/*
 * Checks that a string committed through Prefs' editor survives closing the store and loading it
 * again from the same context, so the value is kept on disk rather than only in memory.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    @Test
    public void settingIsReadBackAfterTheStoreIsReopened() {
        Context context = RuntimeEnvironment.getApplication();
        // Nulling store first makes load open a new store instead of keeping one left by an
        // earlier test.
        Prefs.store = null;
        Prefs.load(context);
        DatabasePreferencesEditor editor = Prefs.getEditor();
        editor.putString("cpu_gfx", "gpu");
        Prefs.commit(editor);

        Prefs.store.close();
        Prefs.store = null;
        Prefs.load(context);
        assertEquals("gpu", Prefs.getString("cpu_gfx", "load"));
        Prefs.store.close();
    }
}
