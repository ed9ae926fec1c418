/*
 * String-keyed map over a HashMap; get returns null both for an absent key and for a key stored
 * with null.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.HashMap;

public class MapObject<T> {

  private HashMap<String, T> map;

  public MapObject() {
    map = new HashMap<>();
  }

  public void remove(String key) {
    map.remove(key);
  }

  public void put(String key, T value) {
    map.put(key, value);
  }

  public T get(String key) {
    return map.get(key);
  }

  public void clear() {
    map.clear();
  }
}
