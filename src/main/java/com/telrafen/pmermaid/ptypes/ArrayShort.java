/*
 * Fixed-length short array with index access; its length is set once by the constructor.
 */
package com.telrafen.pmermaid.ptypes;

public class ArrayShort {

  private short[] data;

  public ArrayShort(int size) {
    data = new short[size];
  }

  public void set(int i, short s) {
    data[i] = s;
  }

  public short get(int i) {
    return data[i];
  }

  public int length() {
    return data.length;
  }

  /**
   * Returns the backing array itself, so writes through it are seen by get.
   */
  public short[] _getData() {
    return data;
  }
}
