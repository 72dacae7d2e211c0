/*
 * Deprecated single-method contract for reporting whether something is currently available.
 */
package app.core;

@Deprecated
public interface Availability {
    @Deprecated
    boolean isAvailable();
}
