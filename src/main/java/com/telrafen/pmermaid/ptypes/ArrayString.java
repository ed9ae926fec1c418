/*
 * Wraps an ArrayList of String; the sized constructor prefills null entries so set works on those
 * indexes at once.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.ArrayList;

public class ArrayString {

  private ArrayList<String> array;

  public ArrayString() {
    array = new ArrayList<>();
  }

  // size init
  public ArrayString(int size) {

    // Each of the size slots starts as null, so get returns null until set is called for that
    // index.
    array = new ArrayList<>(size);

    for(int i=0; i<size; i++)
      array.add(null);
  }

  public void add(String s) {
    array.add(s);
  }

  public void removeAt(int i) {
    array.remove(i);
  }

  public String get(int i) {
    return array.get(i);
  }

  public void set(int i, String s) {
    array.set(i, s);
  }

  public int size() {
    return array.size();
  }

  public void clear() {
    array.clear();
  }
}
