/*
 * Generic supplier interface with a single get method returning a T.
 */
package app.core;

public interface ResultSupplier<T>
{
  T get();
}
