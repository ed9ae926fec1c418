/*
 * String-to-String HashMap wrapper that can list its values or its keys in HashMap iteration
 * order, which is unspecified.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MapString {

  private HashMap<String, String> map;

  public MapString() {
    map = new HashMap<>();
  }

  /**
   * Walks the key set by index, converting it to an array on every pass, and collects the value
   * for each key into a raw ArrayList.
   */
  public ArrayList toArray() {

    ArrayList array = new ArrayList();

    Set<String> keys = map.keySet();

    for(int i=0; i<keys.size(); i++) {
      array.add(map.get(keys.toArray()[i]));
    }

    return array;
  }

  /**
   * Uses the same index walk as toArray, returning the keys in the matching order.
   */
  public ArrayString keys() {

    ArrayString array = new ArrayString();

    Set<String> keys = map.keySet();

    for(int i=0; i<keys.size(); i++) {
      array.add((String)(keys.toArray()[i]));
    }

    return array;
  }

  public void remove(String key) {
    map.remove(key);
  }

  public void put(String key, String value) {
    map.put(key, value);
  }

  public String get(String key) {
    return map.get(key);
  }

  public void clear() {
    map.clear();
  }
}
