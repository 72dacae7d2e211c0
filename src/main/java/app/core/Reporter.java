/*
 * Declares a counter that can be read, reset and labeled.
 */
package app.core;

public interface Reporter {
    int getCount();

    void reset();

    void setLabel(String string);
}
