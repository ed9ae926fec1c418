/*
 * HashMap from boxed int keys to objects; get returns null for keys never put, and put replaces an
 * earlier value.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.HashMap;

public class MapIntegerObject {

  private HashMap<Integer, Object> map;

  public MapIntegerObject() {
    map = new HashMap<>();
  }

  public void put(int key, Object value) {
    map.put(key, value);
  }

  public Object get(int key) {
    return map.get(key);
  }

  public void clear() {
    map.clear();
  }
}
