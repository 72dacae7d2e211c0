/*
 * Gson object constructor that returns a new, empty TreeMap on each call; the registry argument is
 * ignored.
 */
package app.core;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.util.TreeMap;

public class TreeMapSupplier implements ObjectConstructor<Object> {
  public TreeMapSupplier(ConstructorConstructor registry) {
  }

  @Override
  public Object construct() {
    return new TreeMap();
  }
}
