// provisional: owned by issue 14
package lib3c.ui.settings.prefs;

import android.content.Context;

import androidx.preference.SeekBarPreference;

public class lib3c_seek_bar_preference extends SeekBarPreference {
    public lib3c_seek_bar_preference(Context context) {
        super(context);
    }
}
