/*
 * Declares one callback that hands an Android Context to its implementer.
 */
package app.core;

import android.content.Context;

public interface ContextUpdateListener {

    void onUpdate(Context context);

}
