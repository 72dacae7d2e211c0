/*
 * Declares a class with no fields and no methods.
 */
package app.core;

public class EmptyHolder2 {
}
