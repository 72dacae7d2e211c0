/*
 * Holds one static ProcessWrapper reference shared by all callers.
 */
package app.core;

public class SharedState {
    public static ProcessWrapper instance;
}
