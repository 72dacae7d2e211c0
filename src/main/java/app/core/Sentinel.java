/*
 * Empty marker interface: it declares no methods, only a type to implement.
 */
package app.core;

public interface Sentinel {}
