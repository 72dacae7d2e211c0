/*
 * Mutable box for a boolean, so callers can share and change one flag.
 */
package app.core;

public final class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
