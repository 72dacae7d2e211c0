/*
 * Declares a string sink with a write method and a size query. The meaning of size is left to
 * implementations.
 */
package app.core;

public interface TextSink {
    void write(String buffer);

    int size();
}
