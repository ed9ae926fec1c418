/*
 * Wraps an ArrayList of Boolean behind primitive boolean accessors; indexes out of range throw as
 * they do in ArrayList.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.ArrayList;

public class ArrayBoolean {

  private ArrayList<Boolean> array;

  public ArrayBoolean() {
    array = new ArrayList<>();
  }

  // size init
  public ArrayBoolean(int size) {

    // Prefills with false so get and set work on indexes 0 to size-1 at once; capacity alone would
    // leave the size at zero.
    array = new ArrayList<>(size);

    for(int i=0; i<size; i++)
      array.add(false);
  }

  public void add(boolean b) {
    array.add(b);
  }

  public void removeAt(int i) {
    array.remove(i);
  }

  public boolean get(int i) {
    return array.get(i);
  }

  public void set(int i, boolean b) {
    array.set(i, b);
  }

  public int size() {
    return array.size();
  }

  public void clear() {
    array.clear();
  }

}
