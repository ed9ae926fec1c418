/*
 * Maps objects to floats through a HashMap and reads missing keys as zero.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.HashMap;

public class MapFloat {

  private HashMap<Object, Float> map;

  public MapFloat() {
    map = new HashMap<>();
  }

  public void put(Object key, float value) {
    map.put(key, value);
  }

  public float get(Object key) {

    Float value = map.get(key);

    // A key never put, or one mapped to null, yields 0 rather than failing on unboxing.
    if(value == null)
      return 0;
    else
      return value.floatValue();
  }

  public void clear() {
    map.clear();
  }
}
