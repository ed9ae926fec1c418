/*
 * Thin HashMap wrapper keyed by object equality; get returns null for absent keys, and put
 * replaces earlier values.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.HashMap;

public class MapObjectObject {

  private HashMap<Object, Object> map;

  public MapObjectObject() {
    map = new HashMap<>();
  }

  public void put(Object key, Object value) {
    map.put(key, value);
  }

  public Object get(Object key) {
    return map.get(key);
  }

  public void clear() {
    map.clear();
  }
}
