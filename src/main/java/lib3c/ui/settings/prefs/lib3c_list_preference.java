/*
 * Subclasses ListPreference with only the two standard constructors, one for code and one for XML
 * inflation, and adds no behaviour.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class lib3c_list_preference extends ListPreference {
    public lib3c_list_preference(Context context) {
        super(context);
    }

    public lib3c_list_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
