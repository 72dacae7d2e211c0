/*
 * Subclasses SeekBarPreference with only the constructor for code and the one XML inflation uses;
 * it adds no behaviour.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

public class lib3c_seek_bar_preference extends SeekBarPreference {
    public lib3c_seek_bar_preference(Context context) {
        super(context);
    }

    public lib3c_seek_bar_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
