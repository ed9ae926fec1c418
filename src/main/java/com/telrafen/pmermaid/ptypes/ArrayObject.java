/*
 * Wraps an ArrayList of Object, adding null-filled presizing, removal by value or index, and
 * insertion at an index.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.ArrayList;

public class ArrayObject {

  private ArrayList<Object> array;

  public ArrayObject() {
    array = new ArrayList<>();
  }

  public ArrayObject(int size) {
    // Slots start as null so set can address indexes 0 to size-1 immediately.
    array = new ArrayList<>(size);
    for(int i=0; i<size; i++)
      array.add(null);
  }

  public int indexOf(Object o) {
    return array.indexOf(o);
  }

  public void add(Object o) {
    array.add(o);
  }

  /**
   * Removes only the first element equal to o; an absent object leaves the list unchanged.
   */
  public void remove(Object o) {
    array.remove(o);
  }

  public Object get(int i) {
    return array.get(i);
  }

  public void set(int i, Object o) {
    array.set(i, o);
  }

  public int size() {
    return array.size();
  }

  public boolean contains(Object o) {
    return array.contains(o);
  }

  public void clear() {
    array.clear();
  }

  /**
   * Shifts the element at i and those after it one place right; i may equal size to append.
   */
  public void insertAt(int i, Object o) {
    array.add(i, o);
  }

  public void removeAt(int i) {
    array.remove(i);
  }
}
