/*
 * Interface for objects that can render themselves as one text description.
 */
package app.core;

public interface TextSource {
    String describe();
}
