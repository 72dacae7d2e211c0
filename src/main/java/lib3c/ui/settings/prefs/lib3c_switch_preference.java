/*
 * Subclasses SwitchPreferenceCompat with only the constructor for code and the one XML inflation
 * uses; it adds no behaviour.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

public class lib3c_switch_preference extends SwitchPreferenceCompat {
    public lib3c_switch_preference(Context context) {
        super(context);
    }

    public lib3c_switch_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
