/*
 * Fixed-length float array with index access; its length never changes after construction.
 */
package com.telrafen.pmermaid.ptypes;

public class ArrayFloat {

  private float[] data;

  public ArrayFloat(int size) {
    data = new float[size];
  }

  public void set(int i, float f) {
    data[i] = f;
  }

  public float get(int i) {
    return data[i];
  }

  public int length() {
    return data.length;
  }

  /**
   * Hands out the backing array itself, so writes through it show up in get.
   */
  public float[] _getData() {
    return data;
  }
}
