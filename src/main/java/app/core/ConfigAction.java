/*
 * Abstract base holding a display label and an action that each subclass applies against a
 * Context.
 */
package app.core;

import android.content.Context;

public abstract class ConfigAction {
    public String label;

    public abstract void applyTo(Context context);
}
