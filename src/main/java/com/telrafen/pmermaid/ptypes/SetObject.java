/*
 * Keeps unique objects in insertion order: the HashSet answers membership checks, while the
 * ArrayObject gives index access for get and size.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.HashSet;

public class SetObject {

  private HashSet<Object> set;
  private ArrayObject list;

  public SetObject() {
    set = new HashSet<>();
    list = new ArrayObject();
  }

  public void clear() {

    set.clear();
    list.clear();
  }

  public void add(Object obj) {

    // Duplicates are ignored, so the list never holds an object twice and size matches the set's
    // count.
    if(set.contains(obj))
      return;

    set.add(obj);
    list.add(obj);
  }

  public void remove(Object obj) {
    set.remove(obj);
    list.remove(obj);
  }

  public int size() {
    return list.size();
  }

  public Object get(int i) {
    return list.get(i);
  }
}
