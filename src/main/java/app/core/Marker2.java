/*
 * Declares no methods; implementing it adds a type and no behavior.
 */
package app.core;

public interface Marker2 {
}
