package app.core;

import java.util.TreeMap;

public class TreeMapSupplier implements InstanceSupplier<Object> {
  public TreeMapSupplier(ConstructorRegistry registry) {
  }

  @Override
  public Object get() {
    // Every call returns a new empty TreeMap using natural key order.
    return new TreeMap();
  }
}
