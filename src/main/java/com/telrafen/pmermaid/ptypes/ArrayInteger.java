/*
 * Fixed-size int array, zero-filled when made; an index out of range throws.
 */
package com.telrafen.pmermaid.ptypes;

public class ArrayInteger {

  private int[] data;

  public ArrayInteger(int size) {
    data = new int[size];
  }

  public void set(int i, int v) {
    data[i] = v;
  }

  public int get(int i) {
    return data[i];
  }

  public int size() {
    return data.length;
  }
}
